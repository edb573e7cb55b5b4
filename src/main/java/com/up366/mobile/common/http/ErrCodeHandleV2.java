/*
 * Attaches single sign-on service tickets to outgoing requests and recovers requests the server
 * rejected as not logged in. Before a request goes out, preHandleRequest fetches a ticket for each
 * new host under a client path, logging in automatically once if needed, and appends it as a
 * ticket parameter. When a response reports no login, handle hands off to requestServiceTicket.
 * That method runs on a serial executor, gets a ticket (re-logging in if told to), and resends the
 * request. The blocking helpers wait up to 40 s on a monitor that an HTTP callback or a login
 * event notifies.
 */
package com.up366.mobile.common.http;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.http.SimpleCodeHandle;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EncryptUtil;
import com.up366.logic.common.config.Constants;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.AutoLoginFailed;
import com.up366.mobile.common.event.AutoLoginSuccess;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ErrCodeHandleV2 extends SimpleCodeHandle {
    /**
     * Serial, so only one recovery sequence of ticket fetch, auto-login and resend runs at a time,
     * and its blocking waits stay off the caller's thread.
     */
    private TaskExecutor executor = TaskUtils.createSerialExecutor("requestServiceTicket");
    /**
     * Monitor shared by syncDoAutoLogin and the login-event handlers; Auth.autoLogin is called
     * while holding it, so an event's notify cannot run until wait has released it.
     */
    private final Object lock = new Object();
    /**
     * Serialises ticket fetching in preHandleRequest so concurrent requests to one new host
     * trigger only one ticket request.
     */
    private final Object lockSyncGetTicket = new Object();
    /**
     * Hosts that already hold a ticket; emptied on login success and logout so every host fetches
     * a fresh one.
     */
    private Set<String> hasLoginHost = new HashSet<>(50);
    /**
     * Time a host last got a ticket in preHandleRequest, on the uptime clock.
     */
    private Map<String, Long> hasLoginHostTimeMap = new HashMap<>(50);
    private Pattern hostClientPattern = Pattern.compile("https?://([^/]+)/(client/)?");
    /**
     * Makes preHandleRequest run one auto-login before the first ticket fetch of the process.
     */
    private boolean hasInit = false;
    /**
     * Result slot for syncDoAutoLogin, written by that method and by the login-event handlers.
     */
    private Response doAutoLoginResponse;

    public ErrCodeHandleV2() {
        EventBusUtilsUp.register(this);
    }

    @Override
    public <T> void handle(RequestParams<T> requestParams, Response response) {
        // Every code except RESULT_SSO_NO_LOGIN is forwarded as is; that code starts ticket
        // recovery and a resend instead.
        switch (response.getCode()) {
            case -8:
                EncryptUtil.enc(Constants.sign, 1235);
                postErrResponse(requestParams, response);
                break;
            case Response.RESULT_SSO_LOGIN_OUT_OK:
                postErrResponse(requestParams, response);
                break;
            case Response.RESULT_SSO_GEN_TGT_FAILED:
                postErrResponse(requestParams, response);
                break;
            case Response.RESULT_SSO_GEN_TGT_OK:
                // The cookie is stored before the response is forwarded, so later requests can use
                // the new tgt.
                handleTGTCookie(response);
                postErrResponse(requestParams, response);
                break;
            case Response.RESULT_SSO_GEN_ST_FAILED:
                postErrResponse(requestParams, response);
                break;
            case Response.RESULT_SSO_GEN_ST_OK:
                postErrResponse(requestParams, response);
                break;
            case Response.RESULT_SSO_NO_TGT:
                Logger.info("TAG - ErrCodeHandleV2 - handle - " + response.toString());
                postErrResponse(requestParams, response);
                break;
            case Response.RESULT_SSO_VAILD_ST_FAILED:
                postErrResponse(requestParams, response);
                break;
            case Response.RESULT_SSO_NO_LOGIN:
                requestServiceTicket(requestParams, response);
                break;
            default:
                postErrResponse(requestParams, response);
                break;
        }
    }

    @Override
    public <T> void preHandleRequest(RequestParams<T> requestParams) {
        // With a tgt and a nonzero flag the request is sent without fetching a service ticket.
        if (tgtFlag != 0 && !StringUtils.isEmptyOrNull(tgt)) {
            return;
        }
        String url = requestParams.getUrl();
        Matcher matcher = hostClientPattern.matcher(url);
        if (!matcher.find()) {
            return;
        }
        if (matcher.group(2) == null) {
            return;
        }

        String host = matcher.group(1);
        if (hasLoginHost.contains(host)) {
            Long lastTime = hasLoginHostTimeMap.get(host);
            // A host that got its ticket under 100 ms ago makes the request sleep 1 s first.
            if (lastTime != null && (SystemClock.uptimeMillis() - lastTime) < 100) {
                syncWaitOneSecond(requestParams);
            }
            return;
        }

        // The SSO host itself is never asked for a ticket, which avoids recursing into this
        // method.
        if (host.startsWith("sso.")) {
            return;
        }

        if (url.contains("ticket=")) {
            return;
        }
        // Second membership check under the lock: another thread may have fetched this host's
        // ticket while this one waited.
        synchronized (lockSyncGetTicket) {
            if (hasLoginHost.contains(host)) {
                Long lastTime = hasLoginHostTimeMap.get(host);
                if (lastTime != null && (SystemClock.uptimeMillis() - lastTime) < 100) {
                    syncWaitOneSecond(requestParams);
                }
                return;
            }

            if (!hasInit) {
                hasInit = true;
                syncDoAutoLogin();
            }

            String[] result = syncGetServiceTicket(requestParams, false);
            // result[0] stays null if the fetch timed out, so neither branch below runs and the
            // request goes out unchanged.
            if ("success".equals(result[0])) {
                url = joinUrlParam(url, "ticket=" + result[1]);
                requestParams.setUrl(url);
                hasLoginHost.add(host);
                hasLoginHostTimeMap.put(host, SystemClock.uptimeMillis());
            }

            // After a successful auto-login the ticket is fetched exactly once more; a second
            // failure leaves the URL untouched.
            if ("need-login".equals(result[0])) {
                Response responses = syncDoAutoLogin();
                if (!responses.isError()) {
                    String[] result2 = syncGetServiceTicket(requestParams, false);
                    if ("success".equals(result2[0])) {
                        url = joinUrlParam(url, "ticket=" + result2[1]);
                        requestParams.setUrl(url);
                        hasLoginHost.add(host);
                        hasLoginHostTimeMap.put(host, SystemClock.uptimeMillis());
                    }
                }
            }
        }
    }

    /**
     * Sleeps the calling thread a fixed 1000 ms; an interrupt only ends the sleep early.
     */
    private void syncWaitOneSecond(RequestParams<?> requestParams) {
        Logger.info("TAG - ErrCodeHandleV2 - syncWaitOneSecond - " + requestParams.getUrl());
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so all instances share it; set by handleTGTCookie, cleared on logout and read by
     * preHandleRequest and addTgt.
     */
    private static String tgt;
    private static int tgtFlag;

    public static void handleTGTCookie(Response response) {
        try {
            // Any parse failure is logged and leaves the old tgt and tgtFlag as they were.
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(response.getResponse());
            tgt = jsonObject.getString("tgt");
            tgtFlag = jsonObject.getIntValue("tgtFlag");
        } catch (Exception e) {
            Logger.error("TAG - 2018/7/3 - ErrCodeHandleV2 - handleTGTCookie - ", e);
        }
    }

    private <T> void requestServiceTicket(final RequestParams<T> requestParams, final Response response) {
        // When not authenticated, only the one URL compared here goes on to ticket recovery; every
        // other request gets its error at once.
        if (!Auth.isAuth() && !GB.get().getServerUrl("https://school.edu-portal.example/client/user/currentuser").equals(requestParams.getUrl())) {
            postErrResponse(requestParams, response);
            return;
        }
        // The error is not posted on success, because the resent request delivers its own response
        // to the caller.
        executor.post(() -> {
            String[] result = syncGetServiceTicket(requestParams, true);
            if ("success".equals(result[0])) {
                syncReSendRequestWithTicket(requestParams, result[1]);
            }

            if ("need-login".equals(result[0])) {//重签ServiceTicket
                Response result2 = syncDoAutoLogin();
                if (result2.isError()) {
                    // Forwards the login failure's code and info in place of the original
                    // not-logged-in response.
                    response.setCode(result2.getCode());
                    response.setInfo(result2.getInfo());
                    postErrResponse(requestParams, response);
                } else {
                    String[] result3 = syncGetServiceTicket(requestParams, true);
                    if ("success".equals(result3[0])) {
                        syncReSendRequestWithTicket(requestParams, result3[1]);
                    }

                    if ("need-login".equals(result3[0])) {
                        // The fetch asked for login again even after a successful auto-login, so
                        // the caller gets code -25.
                        response.setCode(-25);
                        response.setInfo("生成st失败(client)");
                        postErrResponse(requestParams, response);
                    }
                }
            }
        });
    }

    /**
     * Blocks the executor thread until the resent request's onResponse notifies requestParams or
     * 40 s pass, so the next queued recovery waits its turn.
     */
    private <T> void syncReSendRequestWithTicket(final RequestParams<T> requestParams, String ticket) {
        // The original params object keeps the ticketed URL as well, and the copy below is built
        // from it.
        requestParams.setUrl(joinUrlParam(requestParams.getUrl(), "ticket=" + ticket));
        // Wrapper that delegates headers, params, body and callbacks to the original, so only the
        // URL changes.
        HttpUtilsUp.post(new RequestParams<T>(requestParams.getUrl()) {
            @Override
            public void initHeaders(Map<String, Object> headers) {
                requestParams.initHeaders(headers);
            }

            @Override
            public void initParams(Map<String, Object> params) {
                requestParams.initParams(params);
            }

            @Override
            public RequestBody getRequestBody() {
                return requestParams.getRequestBody();
            }

            @SuppressLint("WrongThread")
            @Override
            public T handleResponse(Response response, String responseString) {
                Matcher matcher = hostClientPattern.matcher(getUrl());
                if (matcher.find()) {
                    String host = matcher.group(1);
                    // Records the host so later requests to it skip ticket fetching in
                    // preHandleRequest; the time map is not updated here.
                    hasLoginHost.add(host);
                }
                return requestParams.handleResponse(response, responseString);
            }

            @Override
            public void onResponse(Response response, T result) {
                requestParams.onResponse(response, result);
                // Notifies only after the caller's callback has run, so the waiting thread resumes
                // after the original request is complete.
                synchronized (requestParams) {
                    requestParams.notify();
                }
            }
        });
        synchronized (requestParams) {
            try {
                long start = System.currentTimeMillis();
                requestParams.wait(40 * 1000);
                long end = System.currentTimeMillis();
                long poor = end - start;
                // Waits over 20 s are reported to the online log; the cap is 40 s.
                if (poor > 20000L) {
                    OpLog.report("TIME-syncReSendRequestWithTicket", String.valueOf(poor));
                }
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Returns {status, ticket}, where status is "success", "need-login", "ignore", or null after a
     * 40 s timeout. With stopRequest true, an unrecoverable answer also posts the error to the
     * original request.
     */
    private String[] syncGetServiceTicket(final RequestParams<?> requestParams, boolean stopRequest) {
        final String[] finalTicket = new String[2];

        HttpUtilsUp.post(new RequestParams<Object>("https://sso.edu-portal.example/v1/serviceTicket") {
            @Override
            public void initParams(Map<String, Object> params) {
                // The ticket is requested for the original request's full URL as the service.
                params.put("service", requestParams.getUrl());
            }

            @Override
            public void onResponse(Response response, Object result) {
                if (response.getCode() == Response.RESULT_SSO_GEN_ST_OK) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(response.getResponse());
                    finalTicket[0] = "success";
                    finalTicket[1] = jsonObject.getString("serverTicket");
                } else if (Auth.isAuth() && (response.getCode() == Response.RESULT_SSO_NO_TGT || response.getCode() == Response.RESULT_SSO_GEN_ST_FAILED)) {
                    finalTicket[0] = "need-login";
                } else {
                    if (stopRequest) {
                        postErrResponse(requestParams, response);
                    }
                    finalTicket[0] = "ignore";
                }
                synchronized (requestParams) {
                    requestParams.notify();
                }
            }
        });
        // Waits on requestParams, the same object the response callback notifies.
        synchronized (requestParams) {
            try {
                long start = System.currentTimeMillis();
                requestParams.wait(40 * 1000);
                long end = System.currentTimeMillis();
                long poor = end - start;
                if (poor > 20000L) {
                    OpLog.report("TIME-syncGetServiceTicket", String.valueOf(poor));
                }
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        }
        return finalTicket;
    }

    private Response syncDoAutoLogin() {
        // Preset to a timeout result so that, if no login event arrives within 40 s, the caller
        // sees code -10002.
        doAutoLoginResponse = new Response(-10002, "", "timeout(client)", 0, null);
        synchronized (lock) {
            Auth.autoLogin();
            try {
                long start = System.currentTimeMillis();
                lock.wait(40 * 1000);
                long end = System.currentTimeMillis();
                long poor = end - start;
                if (poor > 20000L) {
                    OpLog.report("TIME-syncDoAutoLogin", String.valueOf(poor));
                }
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        }
        return doAutoLoginResponse;
    }

    // 自动登录完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AutoLoginSuccess event) {
        // Clears ticketed hosts so each host fetches a ticket bound to the new login.
        hasLoginHost.clear();
        doAutoLoginResponse = new Response(0, "", "", 0, null);
        synchronized (lock) {
            lock.notify();
        }
    }

    // 登录失败
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginFailed event) {
        // Stores the failure code and info for syncDoAutoLogin to return, then wakes it.
        doAutoLoginResponse = new Response(event.getCode(), "", event.getInfo(), 0, null);
        synchronized (lock) {
            lock.notify();
        }
    }

    // 自动登录失败
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AutoLoginFailed event) {
        // Handled like a failed login: the event's code and info become the auto-login result.
        doAutoLoginResponse = new Response(event.getCode(), "", event.getInfo(), 0, null);
        synchronized (lock) {
            lock.notify();
        }
    }

    // 登录已出
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginout event) {
        // Clears tgt but not tgtFlag, so addTgt and preHandleRequest see the empty tgt and stop
        // using it.
        hasLoginHost.clear();
        tgt = null;
    }

    private String joinUrlParam(String url, String param) {
        // "h/p" gives "h/p?ticket=T", "h/p?a=1" gives "h/p?a=1&ticket=T", and a URL ending in "?"
        // or "&" gets the param appended directly.
        return url + (url.endsWith("?") ? "" : url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?")) + param;
    }

    public static void addTgt(Map<String, Object> headers) {
        // Adds the header only when the flag is exactly 1 and a tgt is present.
        if (tgtFlag == 1 && !StringUtils.isEmptyOrNull(tgt)) {
            headers.put("u3t", tgt);
        }
    }
}
