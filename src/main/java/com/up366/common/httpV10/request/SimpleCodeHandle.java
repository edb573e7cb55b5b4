/*
 * Routes failed request results and holds requests for replay. handle passes an expired-token
 * result to the relogin callback and parks the request under its configured URL. Any other code is
 * delivered to the request's onErrorResponse on the main task queue. doFailedRequest and
 * doUnAutherRequest later resend everything parked in their maps, then empty them.
 */
package com.up366.common.httpV10.request;

import com.up366.common.global.GB;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

import java.util.HashMap;
import java.util.Map;

public class SimpleCodeHandle {
    /**
     * Keyed by configured URL, so a second request for the same URL replaces the first. This class
     * never adds to this public map; it only reads and clears it.
     */
    public static Map<String, RequestCommon<?>> failedMap = new HashMap<String, RequestCommon<?>>();
    private static Map<String, RequestCommon<?>> unAutherMap = new HashMap<String, RequestCommon<?>>();

    public <T> void handle(RequestCommon<T> requestParams, final ErrInfo errInfo) {
        switch (errInfo.getCode()) {
            case ErrInfo.RESULT_V10_TOKEN_EXPIRED:
                GB.getCallBack().tokenInvalidReLogin();
                unAutherMap.put(requestParams.getConfigUrl(), requestParams);
                break;
            default:
                postErrResponse(requestParams, errInfo);
                break;
        }
    }

    private static <T> void postErrResponse(final RequestCommon<T> requestParams, final ErrInfo errInfo) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                requestParams.onErrorResponse(errInfo);
            }
        });
    }

    public static void doFailedRequest() {
        for (Map.Entry<String, RequestCommon<?>> entry : failedMap.entrySet()) {
            final String cfgUrl = entry.getKey();
            Logger.info("HHHHH - doFailedRequest : " + cfgUrl);
            if (entry.getValue().getMethod() == RequestCommon.Method.POST) {
                HttpMgrV10.postString(cfgUrl, entry.getValue());
            } else {
                HttpMgrV10.getString(cfgUrl, entry.getValue());
            }
        }
        failedMap.clear();
    }

    public static void doUnAutherRequest() {
        for (Map.Entry<String, RequestCommon<?>> entry : unAutherMap.entrySet()) {
            final String cfgUrl = entry.getKey();
            Logger.info("HHHHH - doUnAutherRequest : " + cfgUrl);
            // This replay always goes through getString, whatever the parked request's method.
            // doFailedRequest, by contrast, picks postString when getMethod is POST.
            HttpMgrV10.getString(cfgUrl, entry.getValue());
        }
        unAutherMap.clear();
    }
}
