/*
 * Describes one POST for HttpUtilsUp and supplies its hooks. While building the request,
 * HttpUtilsUp asks it for the url, headers, parameters or a custom body. It then calls
 * handleResponse on a background thread and onResponse on the main thread. getParams and
 * getHeaders build new maps on every call, merging GB's common values with what the subclass adds
 * in initParams and initHeaders.
 */
package com.up366.common.http;

import com.up366.common.global.GB;
import com.up366.common.utils.DeviceUtils;
import com.up366.common.utils.PackageUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * One server call of HttpUtilsUp. A subclass fills the parameters and headers, turns the data of
 * the answer into T (handleResponse, on a background thread) and takes the result
 * (onResponse, on the main thread; with T null when the answer is an error).
 * <p>
 * The url is taken through GB's getServerUrl, so the placeholder hosts in the code reach the
 * server the app is set to. With checkFormat false the answer is not read as the
 * {"result":{"code","msg"},"data","totalCount"} envelope: the whole body is the data.
 */
public class RequestParams<T> {

    private String url;
    private final boolean checkFormat;

    /**
     * The envelope check is on by default.
     */
    public RequestParams(String url) {
        this(url, true);
    }

    public RequestParams(String url, boolean checkFormat) {
        // The server mapping is applied only here. setUrl stores its argument as given, without
        // it.
        this.url = url == null ? null : GB.getCallBack().getServerUrl(url);
        this.checkFormat = checkFormat;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCheckFormat() {
        return checkFormat;
    }

    /**
     * Headers of this call, added to the common ones.
     */
    public void initHeaders(Map<String, Object> headers) {
    }

    /**
     * Form parameters of this call (their String.valueOf is sent).
     */
    public void initParams(Map<String, Object> params) {
    }

    /**
     * A body of its own (JSON, a file ...); null sends the form parameters.
     */
    public RequestBody getRequestBody() {
        return null;
    }

    /**
     * Turns the data of a successful answer into the result; by default the data itself, for
     * calls whose T is String (or Object).
     */
    @SuppressWarnings("unchecked")
    public T handleResponse(Response response, String data) {
        // The cast is unchecked because of erasure. A subclass whose T is not String or Object
        // must override this, or a String reaches code that expects a T.
        return (T) data;
    }

    /**
     * The outcome, on the main thread: check response.isError() first; result is null on error.
     */
    public void onResponse(Response response, T result) {
    }

    /**
     * The common parameters (GB's addCommonParam) with this call's own over them.
     */
    public Map<String, String> getParams() {
        // The call's own values are added after the common ones, so they win on equal keys. For
        // example, common {v=1} and own {v=2, x=null} give v=2 and x="".
        Map<String, String> common = new HashMap<String, String>();
        GB.getCallBack().addCommonParam(common);
        Map<String, Object> own = new LinkedHashMap<String, Object>();
        initParams(own);
        Map<String, String> params = new LinkedHashMap<String, String>(common);
        for (Map.Entry<String, Object> entry : own.entrySet()) {
            // A null value is sent as an empty string, so the form builder never receives null.
            params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return params;
    }

    /**
     * User-Agent, X-Requested-With and clientId (the device's MAC when the app has none), with
     * this call's own headers over them.
     */
    public Map<String, String> getHeaders() {
        Map<String, Object> own = new LinkedHashMap<String, Object>();
        // The defaults are put before initHeaders, so a subclass can replace one, or drop it by
        // putting null, which the loop below skips.
        own.put("User-Agent", "Android-Ismart-Moblie " + PackageUtils.getVersionName());
        own.put("X-Requested-With", "android");
        String clientId = GB.getCallBack().getClientId();
        // The MAC is the fallback. When both lookups give null, the clientId header is left out.
        if (clientId == null) {
            clientId = DeviceUtils.getMac(GB.getCallBack().getContext());
        }
        if (clientId != null) {
            own.put("clientId", clientId);
        }
        initHeaders(own);
        Map<String, String> headers = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> entry : own.entrySet()) {
            // A null value means the header is omitted, not sent empty.
            if (entry.getValue() != null) {
                headers.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return headers;
    }
}
