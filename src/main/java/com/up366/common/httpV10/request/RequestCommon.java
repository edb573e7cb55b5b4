/*
 * Base class for one HTTP request: subclasses fill hooks for headers, query parameters and POST
 * parameters, and turn the response text into T through hanleResponse. getUrl(String) must run
 * before the no-argument getUrl, because it records configUrl and builds requestUrl. It resolves a
 * relative key through the global callback, then appends the encoded query parameters from
 * getParams and, if asked, a ticket. An exception passed to onErrorResponse(Exception) is turned
 * into an ErrInfo and delivered again, on the main task queue, to the overridable
 * onErrorResponse(ErrInfo).
 */
package com.up366.common.httpV10.request;

import com.up366.common.global.GB;
import com.up366.common.http.request.RequestParamUtils;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DeviceUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.common.StringUtils;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public abstract class RequestCommon<T> {

    /**
     * configUrl is the URL or key as passed to getUrl(String); requestUrl is the resolved URL with
     * parameters appended, and getUrl() rewrites it in place.
     */
    private String configUrl;
    private String requestUrl;
    private String ticket;
    /**
     * When addST is true, getUrl(String) appends ticket as a final ticket= parameter.
     */
    private boolean addST = false;
    private int method = Method.GET;
    /**
     * Only the constructor that takes a boolean changes this value, and it is only read through
     * isCheckFormat.
     */
    private boolean checkFormat = true;

    public interface Method {
        public static final int DEPRECATED_GET_OR_POST = -1;
        public static final int GET = 0;
        public static final int POST = 1;
        public static final int PUT = 2;
        public static final int DELETE = 3;
        public static final int HEAD = 4;
        public static final int OPTIONS = 5;
        public static final int TRACE = 6;
        public static final int PATCH = 7;
    }

    public void initHeaders(Map<String, String> headerParams) {
    }

    public void initParams(Map<String, String> params) {
    }

    protected void initPostParams(Map<String, String> params) {
    }

    public void onResponse(ErrInfo errInfo, T response) {
    }

    public RequestCommon() {

    }


    public RequestCommon(boolean format) {
        checkFormat = format;
    }


    /**
     * Maps the exception to a code: a SocketTimeoutException becomes FAIL_NETWORK_TIME_OUT (-205),
     * and anything else becomes FAIL_NETWORK (-201) with the exception message appended. The URL
     * reported is configUrl from the last getUrl(String).
     */
    public final void onErrorResponse(final Exception error) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                if (error instanceof SocketTimeoutException) {
                    onErrorResponse(new ErrInfo(-205, configUrl, "网络错误:访问超时...", 0, null));
                } else {
                    onErrorResponse(new ErrInfo(-201, configUrl, "网络错误:" + error.getMessage(), 0, null));
                }
            }
        });
        // The logging runs at once on the calling thread, before the posted task. A null message,
        // or the literal text null, is logged with a fixed label, and a message containing Bad URL
        // is logged without its stack trace.
        String exHint = error.getMessage();
        if (exHint == null || "null".equalsIgnoreCase(exHint)) {
            Logger.warn("Volley error !", error);
        } else if (exHint.contains("Bad URL")) {
            Logger.warn(exHint);
        } else {
            Logger.warn(error.getMessage(), error);
        }
    }

    public void onErrorResponse(ErrInfo errInfo) {
        Logger.warn(errInfo.toString());
    }

    /**
     * Cuts everything from ticket=ST to the end, then a trailing ?, and stores the result back in
     * requestUrl. For example, a.com/x?ticket=ST-1 becomes a.com/x?, then a.com/x. Throws if
     * getUrl(String) has not yet produced a URL.
     */
    public final String getUrl() {
        if (StringUtils.isEmptyOrNull(requestUrl)) {
            throw new IllegalStateException("url is null!");
        }
        if (requestUrl.contains("ticket=ST")) {
            requestUrl = requestUrl.replaceAll("ticket=ST.*$", "");
        }
        if (requestUrl.endsWith("?")) {
            requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
        }
        return requestUrl;
    }

    public final String getUrl(String url) {
        this.configUrl = url;
        // Anything starting with http is used as a full URL. Any other value is looked up as a key
        // through the global callback, and the raw value is kept if the lookup returns nothing.
        if (url.startsWith("http")) {
            this.requestUrl = url;
        } else {
            this.requestUrl = GB.getCallBack().getServiceUrl(url);
        }
        if (StringUtils.isEmptyOrNull(requestUrl)) {
            requestUrl = url;
            Logger.debug("未获取到url,configUrl : " + url);
        }
        String fullParams = RequestParamUtils.encodeStringParts(getParams());
        if (!StringUtils.isEmptyOrNull(fullParams)) {
            // The check is indexOf > 0, so a ? after the first character means parameters already
            // exist and the separator is &. For example, host/p?a=1 gets &b=2, while host/p gets
            // ?b=2.
            if (requestUrl.indexOf("?") > 0) {
                requestUrl += "&";
            } else {
                requestUrl += "?";
            }
            requestUrl += fullParams;
        }
        if (addST) {
            if (requestUrl.indexOf("?") > 0) {
                requestUrl += "&";
            } else {
                requestUrl += "?";
            }
            // The ticket is appended after the encoded parameters, which lets getUrl() remove it
            // with a pattern that runs to the end of the string.
            requestUrl += "ticket=" + ticket;
        }
        Logger.debug("URL:" + requestUrl);
        return requestUrl;
    }

    public Map<String, String> getPostParams() {
        Map<String, String> paramMap = new HashMap<String, String>();
        initPostParams(paramMap);
        return paramMap;
    }

    /**
     * The callback's common parameters go in first, so a subclass's initParams can overwrite any
     * of them by key.
     */
    public Map<String, String> getParams() {
        Map<String, String> paramMap = new HashMap<String, String>();
        GB.getCallBack().addCommonParam(paramMap);
        initParams(paramMap);
        return paramMap;
    }

    /**
     * initHeaders runs last, so its entries override these defaults. When the callback gives no
     * clientId, the device MAC address is used instead.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("User-Agent", "Android-Ismart-Moblie " + PackageUtils.getVersionName());
        headerMap.put("X-Requested-With", "android");
        String clientId = GB.getCallBack().getClientId();
        if (clientId == null) {
            clientId = DeviceUtils.getMac(GB.getCallBack().getContext());
        }
        headerMap.put("clientId", clientId);
        initHeaders(headerMap);
        return headerMap;
    }

    public abstract T hanleResponse(ErrInfo errInfo, String response) throws Exception;

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    /**
     * Clears cookies for the URL returned by getUrl(), so requestUrl must already be set; that
     * call also strips any earlier ticket from requestUrl.
     */
    public void setAddST(boolean addST, String ticket) {
        this.addST = addST;
        this.ticket = ticket;
        HttpMgrV10.clearCookies(getUrl());
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    public boolean isCheckFormat() {
        return checkFormat;
    }

}
