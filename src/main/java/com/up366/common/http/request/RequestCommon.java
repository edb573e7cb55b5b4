/*
 * Describes one request for the Volley-based client. getUrl resolves the service key and appends
 * the query parameters, getPostParams and getHeaders supply the rest, and hanleResponse and
 * onResponse take the answer. getUrl records configUrl, which the Volley error path puts in
 * errInfo, so it must run before an error can be reported with a url. Unlike RequestParams, the
 * common parameters go into the query string, and the post parameters contain only the subclass's
 * own.
 */
package com.up366.common.http.request;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DeviceUtils;
import com.up366.common.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One call of the oldest client (HttpMgr, Volley): the url is a service key (or a full url), the
 * subclass fills parameters and headers, turns the body into T (hanleResponse) and takes the
 * result (onResponse) or the error (onErrorResponse with code, info and url), on the main thread.
 */
public abstract class RequestCommon<T> {

    private RetryPolicy retryPolicy;
    /**
     * Set by getUrl and returned unchanged in errors and by getConfigUrl.
     */
    private String configUrl;

    public void initHeaders(Map<String, String> headers) {
    }

    public void initParams(Map<String, String> params) {
    }

    protected void initPostParams(Map<String, String> params) {
    }

    public abstract T hanleResponse(String content);

    public void onResponse(T response) {
    }

    /**
     * An error the server or the client gave: a JSON object with code, info and url.
     */
    public void onErrorResponse(JSONObject errInfo) {
        Logger.warn("request error: " + errInfo);
    }

    /**
     * A failed transfer; passed on to onErrorResponse(JSONObject) on the main thread with code
     * -201.
     */
    public final void onErrorResponse(final VolleyError error) {
        Logger.warn("Volley error: " + error.getMessage(), error);
        // Posted so that the JSONObject overload always runs on the main thread, whatever thread
        // Volley reports from.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                JSONObject errInfo = new JSONObject();
                // Every transfer failure gets this one fixed code; the Volley message goes into
                // info.
                errInfo.put("code", -201);
                errInfo.put("info", "网络错误:" + error.getMessage());
                errInfo.put("url", configUrl);
                onErrorResponse(errInfo);
            }
        });
    }

    /**
     * The url of a service key (a full url stays as it is), with the GET parameters after it;
     * null when the key has no url.
     */
    public String getUrl(String configUrl) {
        this.configUrl = configUrl;
        // Any key starting with "http", including "https", is taken as a full url; anything else
        // is looked up through GB.
        String url = configUrl.startsWith("http") ? configUrl : GB.getCallBack().getServiceUrl(configUrl);
        // An unknown key gives null, which the caller must handle instead of sending.
        if (StringUtils.isEmptyOrNull(url)) {
            return null;
        }
        // The query is built from getParams, so it includes the common parameters.
        String query = RequestParamUtils.encodeStringParts(getParams());
        if (!StringUtils.isEmptyOrNull(query)) {
            url += (url.indexOf('?') > 0 ? "&" : "?") + query;
        }
        return url;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        GB.getCallBack().addCommonParam(params);
        // Called after addCommonParam, so the subclass can overwrite a common key.
        initParams(params);
        return params;
    }

    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Only the subclass's own values are included; common parameters travel in the url
        // instead.
        initPostParams(params);
        return params;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "Android-Ismart-Moblie " + PackageUtils.getVersionName());
        headers.put("X-Requested-With", "android");
        String clientId = GB.getCallBack().getClientId();
        if (clientId == null) {
            clientId = DeviceUtils.getMac(GB.getCallBack().getContext());
        }
        // Unlike RequestParams, the key is put even when both lookups give null.
        headers.put("clientId", clientId);
        // Called last, so a subclass can replace any default header.
        initHeaders(headers);
        return headers;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }
}
