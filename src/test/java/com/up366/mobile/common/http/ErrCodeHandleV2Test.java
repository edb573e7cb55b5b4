/*
 * Checks when ErrCodeHandleV2.preHandleRequest adds a service ticket to an address, and that both
 * HTTP clients report an answer outside the envelope as a format error. The first test logs in,
 * then calls handleTGTCookie with a -26 answer whose tgtFlag is 0 before the cases after it;
 * preHandle runs the handler on a worker thread and returns the address left in the request. The
 * session is logged out after each test.
 */
package com.up366.mobile.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.mobile.AppWait;
import com.up366.mobile.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * ErrCodeHandleV2.preHandleRequest: before a client/ request of a host not yet visited is sent, a
 * service ticket is asked for and joined to it; other addresses, visited hosts and a log-in whose
 * ticket travels as a header are left alone. And both versions' HTTP clients take an answer outside
 * the envelope for a format error.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrCodeHandleV2Test {
    private static final String CURRENT_USER = "http://school.edu-portal.example/client/user/currentuser";
    private static final String RAW_FILE = "http://fs.eduapp.example/download/900001";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void logout() {
        AppWait.logout();
    }

    /** A -26 answer of a server that sends no header ticket. */
    private static void noHeaderTicket() {
        // A hand-built answer with code -26 and a body whose tgtFlag is 0, given to
        // handleTGTCookie as if a server had sent it.
        ErrCodeHandleV2.handleTGTCookie(new Response(-26, "", "", 0, "{\"tgtFlag\":0}"));
    }

    /** The address as it would be sent (the handler waits for answers, so it runs off the main thread). */
    private static String preHandle(ErrCodeHandleV2 handle, String url) throws Exception {
        RequestParams<Object> params = new RequestParams<Object>(url) {
        };
        AtomicReference<String> result = new AtomicReference<>();
        // result is set only after preHandleRequest returns, so a non-null value means the handler
        // is done; join then ensures the thread has ended before the value is read.
        Thread t = new Thread(() -> {
            handle.preHandleRequest(params);
            result.set(params.getUrl());
        });
        t.start();
        AppWait.until("pre-handling of " + url, () -> result.get() != null, 20000);
        t.join();
        return result.get();
    }

    @Test
    public void aClientAddressOfANewHostGetsAServiceTicket() throws Exception {
        AppWait.login("student01", "123456");
        ErrCodeHandleV2 handle = new ErrCodeHandleV2();
        // the stand-in answers the log-in with tgtFlag 1: the ticket travels as a header
        assertEquals(CURRENT_USER, preHandle(handle, CURRENT_USER));

        // With no header ticket, a first request to this host gains a ticket parameter starting
        // with ST-.
        noHeaderTicket();
        String sent = preHandle(handle, CURRENT_USER);
        assertTrue(sent, sent.startsWith(CURRENT_USER + "?ticket=ST-"));

        // Cleared again, so only the address keeps the next three unchanged: another client/ path
        // on the host just visited, a front/ address, and the sso host's client/ address.
        noHeaderTicket();
        String other = "http://school.edu-portal.example/client/user/other?a=1";
        assertEquals(other, preHandle(handle, other));
        String front = "http://setup-api.timesync.example/front/current-time";
        assertEquals(front, preHandle(handle, front));
        String sso = "http://sso.edu-portal.example/client/anything";
        assertEquals(sso, preHandle(handle, sso));
    }

    @Test
    public void anAnswerOutsideTheEnvelopeIsAFormatError() {
        AtomicReference<Response> answer = new AtomicReference<>();
        // Both clients post to a raw download address whose answer is not enveloped; the callbacks
        // only record what arrives.
        HttpUtilsUp.post(new RequestParams<Object>(RAW_FILE) {
            @Override
            public void onResponse(Response response, Object result) {
                answer.set(response);
            }
        });
        AtomicReference<ErrInfo> answerV10 = new AtomicReference<>();
        // The V10 client may report through onResponse or onErrorResponse, so both store the
        // ErrInfo.
        HttpMgrV10.postString(RAW_FILE, new RequestCommon<String>() {
            @Override
            public String hanleResponse(ErrInfo errInfo, String response) {
                return response;
            }

            @Override
            public void onResponse(ErrInfo errInfo, String response) {
                answerV10.set(errInfo);
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                answerV10.set(errInfo);
            }
        });
        // The two requests run independently, so the wait needs both answers before either is
        // checked.
        AppWait.until("both answers", () -> answer.get() != null && answerV10.get() != null, 15000);
        assertEquals(Response.FAIL_FORMAT_ERROR, answer.get().getCode());
        assertEquals(-206, answerV10.get().getCode());
    }
}
