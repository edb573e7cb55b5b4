package com.up366.common.http;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.up366.common.digest.MD5;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.mobile.TestServer;
import com.up366.mobile.Waits;
import com.up366.mobile.common.logic.Auth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The envelope and the ticket flow of the server stand-in, through the app's own HTTP classes:
 * the current version's HttpUtilsUp with ErrCodeHandleV2 and the previous version's HttpMgrV10
 * with ErrCodeHandle (both set by the application).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerProtocolTest {
    private static final String TICKETS = "http://sso.edu-portal.example/v2/tickets-v2";
    private static final String CURRENT_USER = "http://school.edu-portal.example/client/user/currentuser";
    private static final String RAW_FILE = "http://fs.eduapp.example/download/900001";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void noSession() {
        Auth.logout();
        HttpMgrV10.clearCookies();
    }

    private static Response post(String url, String... params) {
        AtomicReference<Response> answer = new AtomicReference<>();
        HttpUtilsUp.post(new RequestParams<Object>(url) {
            @Override
            public void initParams(Map<String, Object> map) {
                for (int i = 0; i < params.length; i += 2) {
                    map.put(params[i], params[i + 1]);
                }
            }

            @Override
            public void onResponse(Response response, Object result) {
                answer.set(response);
            }
        });
        Waits.until("answer of " + url, () -> answer.get() != null);
        return answer.get();
    }

    private static ErrInfo postV10(String key, String... params) {
        AtomicReference<ErrInfo> answer = new AtomicReference<>();
        HttpMgrV10.postString(key, new RequestCommon<String>() {
            @Override
            protected void initPostParams(Map<String, String> map) {
                for (int i = 0; i < params.length; i += 2) {
                    map.put(params[i], params[i + 1]);
                }
            }

            @Override
            public String hanleResponse(ErrInfo errInfo, String response) {
                return response;
            }

            @Override
            public void onResponse(ErrInfo errInfo, String response) {
                answer.set(errInfo);
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                answer.set(errInfo);
            }
        });
        Waits.until("answer of " + key, () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void logInAnswersTheTicketCodes() {
        assertEquals(Response.RESULT_SSO_GEN_TGT_FAILED,
                post(TICKETS, "username", "teacher01", "password", MD5.md5Password("123456")).getCode());
        Response ok = post(TICKETS, "username", "teacher01", "password", MD5.md5Password("654321"));
        assertEquals(Response.RESULT_SSO_GEN_TGT_OK, ok.getCode());
        assertEquals("10002", JSON.parseObject(ok.getResponse()).getString("uuid"));

        // the previous version: the same codes through HttpMgrV10
        assertEquals(-27, postV10("ticketsV2", "username", "teacher01", "password", MD5.md5Password("123456")).getCode());
        assertEquals(-26, postV10("ticketsV2", "username", "teacher01", "password", MD5.md5Password("654321")).getCode());
    }

    @Test
    public void aClientRequestGetsItsServiceTicketAndIsResent() {
        assertEquals(-26, post(TICKETS, "username", "student01", "password", MD5.md5Password("123456")).getCode());
        // without a session the host answers -21; ErrCodeHandleV2 gets a service ticket for it
        // with the log-in's ticket and sends the request again
        Response user = post(CURRENT_USER);
        assertEquals(Response.RESULT_OK, user.getCode());
        assertEquals(10001, JSON.parseObject(user.getResponse()).getIntValue("uid"));
    }

    @Test
    public void anAnswerOutsideTheEnvelopeIsAFormatError() {
        assertEquals(Response.FAIL_FORMAT_ERROR, post(RAW_FILE).getCode());
        assertEquals(-206, postV10(RAW_FILE).getCode());
    }
}
