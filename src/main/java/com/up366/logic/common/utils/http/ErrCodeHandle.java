/*
 * Reacts to SSO and authentication error codes reported for HTTP requests. Depending on the code,
 * it retries the request with a fresh service ticket, triggers a new SSO login, or hands the error
 * to the request's own onErrorResponse through the main task queue. Requests waiting for re-login
 * sit in static maps shared by all instances. genSTMap is drained when an SSOGenTgtSuccess event
 * arrives, each entry then getting a new ticket, and unAutherMap is resent by doUnAutherRequest.
 * requestServiceTicket fetches a ticket from the serviceTicket endpoint, attaches it to the
 * original request and resends it with the same HTTP method.
 */
package com.up366.logic.common.utils.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.global.GB;
import com.up366.common.http.DataCache;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.httpV10.request.SimpleCodeHandle;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.SSOGenTgtSuccess;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

import java.util.HashMap;
import java.util.Map;

public class ErrCodeHandle extends SimpleCodeHandle {
    /**
     * Static, so it is shared by all ErrCodeHandle instances.
     */
    private static int ST_REQ_COUNT = 0;
    public static Map<String, RequestCommon<?>> failedMap = new HashMap<>();
    /**
     * Keyed by config URL only, so a second -302 failure for the same URL replaces the earlier
     * request.
     */
    private static Map<String, RequestCommon<?>> unAutherMap = new HashMap<>();
    private static Map<String, RequestCommon<?>> genSTMap = new HashMap<>();

    public ErrCodeHandle() {
        // Without this registration onEvent never receives SSOGenTgtSuccess, and requests saved in
        // genSTMap are never resent.
        EventBusUtils.register(this);
    }

    @Override
    public <T> void handle(final RequestCommon<T> requestParams, ErrInfo errInfo) {
        switch (errInfo.getCode()) {
            case ErrInfo.RESULT_SSO_VAILD_ST_FAILED: {
                // The counter is static and only reset by a RESULT_SSO_GEN_ST_OK response, so after
                // 30 failed ticket checks across all requests no more tickets are requested until
                // one arrives.
                ST_REQ_COUNT++;
                if (ST_REQ_COUNT < 30) {
                    requestServiceTicket(requestParams);
                } else {
                    Logger.error("登录验证，票据校验失败 次数 ： " + ST_REQ_COUNT);
                }
                break;
            }
            case ErrInfo.RESULT_SSO_GEN_ST_FAILED: {
                // 已登录时先保存请求，sso 重新认证成功后再获取 ST 并重发
                if (AuthInfo.isAuth()) {
                    // Keyed by config URL and request instance, so pending requests to the same URL
                    // are all kept; the stored requests are resent when SSOGenTgtSuccess is received.
                    genSTMap.put(requestParams.getConfigUrl() + "#" + System.identityHashCode(requestParams), requestParams);
                    // When SSOGenTgtSuccess is later received, onEvent fetches tickets for the
                    // requests saved above.
                    ContextMgr.getService(IAuthMgr.class).autoLoginSSO();
                } else {
                    // When the user is not logged in, the error is rewritten as
                    // RESULT_SSO_NO_LOGIN with a fixed message and delivered to the request. The
                    // same happens in the two branches below.
                    String info = "未登录！";
                    errInfo.setInfo(info);
                    errInfo.setCode(ErrInfo.RESULT_SSO_NO_LOGIN);
                    postErrResponse(requestParams, errInfo);
                }
                break;
            }
            case ErrInfo.RESULT_SSO_GEN_ST_OK: {
                ST_REQ_COUNT = 0;
                // The ticket counter starts again from zero, and the code is still delivered to
                // the request through its error callback.
                postErrResponse(requestParams, errInfo);
                break;
            }
            case ErrInfo.RESULT_SSO_NO_TGT: {
                if (AuthInfo.isAuth()) {
                    // Cookies are cleared first, so autoLoginSSO starts without the previous
                    // authentication's cookies. The failing request is not stored in this branch.
                    HttpMgrV10.clearCookies(); //清除之前认证获取的cookies
                    ContextMgr.getService(IAuthMgr.class).autoLoginSSO();
                } else {
                    String info = "未登录！";
                    errInfo.setInfo(info);
                    errInfo.setCode(ErrInfo.RESULT_SSO_NO_LOGIN);
                    postErrResponse(requestParams, errInfo);
                }
                break;
            }
            case -302: {
                // The app is told to log in again, and the request is parked until
                // doUnAutherRequest runs. No error is delivered to it at this point.
                GB.getCallBack().tokenInvalidReLogin();
                unAutherMap.put(requestParams.getConfigUrl(), requestParams);
                break;
            }
            case ErrInfo.RESULT_SSO_NO_LOGIN: {
                if (AuthInfo.isAuth()) {
                    // The user is logged in but has no ticket, so a ticket is fetched and the
                    // request resent directly, without a new SSO login.
                    requestServiceTicket(requestParams);
                } else {
                    String info = "未登录！";
                    errInfo.setInfo(info);
                    errInfo.setCode(ErrInfo.RESULT_SSO_NO_LOGIN);
                    postErrResponse(requestParams, errInfo);
                }
                break;
            }
            case ErrInfo.RESULT_SSO_LOGIN_LOCKED: {
                // Only the message is replaced; the code stays RESULT_SSO_LOGIN_LOCKED.
                String info = "登录失败次数过多，账户已被锁定";
                errInfo.setInfo(info);
                errInfo.setCode(ErrInfo.RESULT_SSO_LOGIN_LOCKED);
                postErrResponse(requestParams, errInfo);
                break;
            }
            case ErrInfo.RESULT_SSO_GEN_TGT_FAILED: {
                postErrResponse(requestParams, errInfo);
                break;
            }
            case ErrInfo.RESULT_SSO_GEN_TGT_OK: {
                postErrResponse(requestParams, errInfo);
                break;
            }
            case ErrInfo.RESULT_SSO_LOGIN_OUT_OK: {
                // 不做处理
                break;
            }
            default: {
                // Any code not listed above is passed to the request unchanged.
                postErrResponse(requestParams, errInfo);
            }

        }
    }

    /**
     * 获取 ST 后重新发起原请求
     */
    private <T> void requestServiceTicket(final RequestCommon<T> requestParams) {
        // Keyed by the request URL and request instance so that repeated failures of the same
        // request trigger at most one ticket fetch while the cache entry lasts.
        DataCache.doIfNoCache("getST-" + requestParams.getUrl() + "#" + System.identityHashCode(requestParams), new Runnable() {
            @Override
            public void run() {
                HttpMgrV10.postString("serviceTicket", new RequestCommon<String>() {
                    @Override
                    public void initPostParams(Map<String, String> postParams) {
                        // The ticket is requested for the request's full URL (getUrl), while the
                        // resend below uses its config URL (getConfigUrl).
                        postParams.put("service", requestParams.getUrl());
                    }

                    @Override
                    public String hanleResponse(ErrInfo e, String response) {
                        // A plain success carries no ticket and is ignored.
                        return null;
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        // The ticket service reports success as error code RESULT_SSO_GEN_ST_OK,
                        // with the ticket JSON in the response body, so the original request is
                        // resent from the error path.
                        if (error.getCode() == ErrInfo.RESULT_SSO_GEN_ST_OK) {
                            String ticket = error.getResponse();
                            JSONObject jsObj = JSON.parseObject(ticket);
                            // For example, a body {"serverTicket":"X"} makes the request carry X
                            // when it is resent.
                            requestParams.setAddST(true, jsObj.getString("serverTicket"));
                            if (requestParams.getMethod() == RequestCommon.Method.POST) {
                                HttpMgrV10.postString(requestParams.getConfigUrl(), requestParams);
                            } else if (requestParams.getMethod() == RequestCommon.Method.GET) {
                                HttpMgrV10.getString(requestParams.getConfigUrl(), requestParams);
                            } else {
                                // For methods other than POST and GET this is logged and the
                                // request is not resent.
                                Logger.error("不支持的方法", new IllegalStateException("不支持的方法"));
                            }
                        } else {
                            // Any other failure goes to the ticket request's default handler. The
                            // original request's onErrorResponse is not called.
                            super.onErrorResponse(error);
                        }
                    }
                });
            }
        });

    }

    /**
     * Always defers the error through TaskUtils.postMainTask instead of calling onErrorResponse on
     * the current thread.
     */
    private static <T> void postErrResponse(final RequestCommon<T> requestParams, final ErrInfo errInfo) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                requestParams.onErrorResponse(errInfo);
            }
        });
    }

    @Deprecated
    public static void doUnAutherRequest() {
        // Every stored request is resent with getString under its saved config URL, and the map is
        // then emptied.
        for (Map.Entry<String, RequestCommon<?>> entry : unAutherMap.entrySet()) {
            String cfgUrl = entry.getKey();
            Logger.info("HHHHH - doUnAutherRequest : " + cfgUrl);
            HttpMgrV10.getString(cfgUrl, entry.getValue());
        }
        unAutherMap.clear();
    }

    private void doGenSTRequest() {
        // Each entry goes through DataCache.doIfNoCache under its own key, so a key that is still
        // cached skips its ticket fetch. The map is cleared afterwards in either case.
        for (final Map.Entry<String, RequestCommon<?>> entry : genSTMap.entrySet()) {
            final String cfgUrl = entry.getKey();
            DataCache.doIfNoCache(cfgUrl, new Runnable() {
                @Override
                public void run() {
                    Logger.info("HHHHH - doFailedGenSTMapRequest : " + cfgUrl);
                    requestServiceTicket(entry.getValue());
                }
            });
        }
        genSTMap.clear();
    }

    /**
     * sso 重新认证生成ticket  成功
     */
    public void onEvent(SSOGenTgtSuccess e) {
        // Called by the event bus after SSO re-authentication succeeds, and resends the requests
        // saved while it was pending.
        doGenSTRequest();
    }
}
