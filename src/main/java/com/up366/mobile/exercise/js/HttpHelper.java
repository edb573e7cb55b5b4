/*
 * Carries out HTTP requests that the web page asks for and sends the answers back to the page.
 * httpRequest parses a JSON request holding sessionId, url, data and async, and builds a
 * RequestParams object. That object's parameters are the entries of the data object, and its
 * onResponse sends {result:{code,msg},data} to the page's registered httpresponse event as Base64,
 * tagged with the sessionId. Async requests are queued as a batch upload log and answered with
 * success at once. Other requests are posted directly.
 */
package com.up366.mobile.exercise.js;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;

import java.util.Map;

public class HttpHelper {
    private final StudyPageWebView webView;
    private final RegisterHelper registerHelper;

    public HttpHelper(final StudyPageWebView webView, RegisterHelper registerHelper) {
        this.webView = webView;
        this.registerHelper = registerHelper;
    }

    public void httpRequest(final String data) {
        final JSONObject requestParam = JSON.parseObject(data);
        final String sessionId = requestParam.getString("sessionId");
        requestParam.getString("method");
        String url = requestParam.getString("url");
        if ("com.up366.ismart".contains("com.up366.ismart")){
            url = url.replace(".old-domain.", ".new-domain.");
        }
        String requestData = requestParam.getString("data");
        boolean async = requestParam.getBoolean("async");
        RequestParams request = new RequestParams<String>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                // The data string is parsed only when the parameters are built. A data value that
                // does not parse to an object adds no parameters. Every value, nested objects
                // included, is sent in its string form.
                JSONObject json = JSON.parseObject(requestData);
                if (json != null) {
                    for (Map.Entry<String, Object> entry : json.entrySet()) {
                        params.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }

            @Override
            public void onResponse(Response response, String restxt) {
                super.onResponse(response, restxt);
                JSONObject result = new JSONObject();
                JSONObject resultInfo = new JSONObject();
                result.put("result", resultInfo);
                resultInfo.put("code", response.getCode());
                resultInfo.put("msg", response.getInfo());
                // The response text is parsed, so the page gets structured JSON under "data"
                // rather than a quoted string.
                result.put("data", JSON.parse(restxt));
                if (registerHelper.hasRegister(RegisterHelper.EVENT_HTTP_RESPONSE)) {
                    // Base64 flag 0 is DEFAULT, which wraps lines. Stripping the whitespace keeps
                    // the encoded text on one line inside the single-quoted JS argument, and the
                    // encoding keeps quotes in the payload from breaking that string.
                    registerHelper.callJsEvent(RegisterHelper.EVENT_HTTP_RESPONSE, "('%s', '%s')", sessionId, Base64.encodeToString(result.toJSONString().getBytes(), 0).replaceAll("\\s", ""));
                }
            }
        };
        // The page's callback fires immediately with code 0, before the queued request has run.
        // The queued request object still carries the same onResponse.
        if (async) {
            // This is a type-6 batch log. Its key is built from the current milliseconds plus a
            // random fraction, so each queued request gets its own log.
            BatchUploadLog log = new BatchUploadLog(6, String.valueOf(System.currentTimeMillis() + Math.random()));
            log.addTask(request);
            Auth.cur().logMgr().addToBatchQuene(log);
            JSONObject result = new JSONObject();
            JSONObject resultInfo = new JSONObject();
            result.put("result", resultInfo);
            resultInfo.put("code", 0);
            resultInfo.put("msg", "success");
            result.put("data", JSON.parse(null));
            if (registerHelper.hasRegister(RegisterHelper.EVENT_HTTP_RESPONSE)) {
                registerHelper.callJsEvent(RegisterHelper.EVENT_HTTP_RESPONSE, "('%s', '%s')", sessionId, Base64.encodeToString(result.toJSONString().getBytes(), 0).replaceAll("\\s", ""));
            }
        } else {
            HttpUtilsUp.post(request);
        }
    }
}
