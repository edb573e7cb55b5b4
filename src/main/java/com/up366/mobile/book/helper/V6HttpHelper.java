/*
 * Carries out HTTP requests for the study page's script and answers through HttpClient.onResponse,
 * tagged with the caller's session id. httpSend sends a URL with a query string as a POST: the
 * query is split off and sent as URL-decoded form parameters. httpSendToQueue adds the request to
 * the logging batch queue and reports success at once, without waiting for the network.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.StringUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

public class V6HttpHelper {
    final StudyPageWebView webView;

    public V6HttpHelper(StudyPageWebView webView) {
        this.webView = webView;
    }

    public void httpSend(final int sessionId, String url) {
        // If the URL cannot be parsed, query stays empty and the URL is posted unchanged,
        // including any text after '?'.
        String query = "";
        try {
            URL urlTmp = new URL(url);
            query = urlTmp.getQuery();
            if (query == null) query = "";
            // Drops everything from the first '?', since the same values are now sent as
            // parameters.
            url = url.split("\\?")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalQuery = query;
        HttpUtilsUp.post(new RequestParams<String>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                // Skips pairs that are empty, that do not contain exactly one '=', or that have an
                // empty key or value. For example, "a=1&b=&c=2=3&d=x%20y" gives a="1" and d="x y";
                // "b=" splits to one element and "c=2=3" to three.
                String[] tuple = finalQuery.split("&");
                for (String val : tuple) {
                    if (StringUtils.isEmptyOrNull(val)) {
                        continue;
                    }
                    String[] kv = val.split("=");
                    if (kv.length != 2) {
                        continue;
                    }
                    if (StringUtils.isEmptyOrNull(kv[0])) {
                        continue;
                    }
                    if (StringUtils.isEmptyOrNull(kv[1])) {
                        continue;
                    }
                    try {
                        params.put(kv[0], URLDecoder.decode(kv[1], "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        Logger.error(e.getMessage(), e);
                    }
                }
            }

            @Override
            public void onResponse(Response response, String body) {
                super.onResponse(response, body);
                JSONObject result = new JSONObject();
                result.put("code", response.getCode());
                result.put("info", response.getInfo());
                // A null body becomes "[]". The body goes in as a JSON string value and is not
                // parsed into an object.
                result.put("data", body == null ? "[]" : body);
                // If the page has not loaded yet, the response is sent once after 1000 ms on the
                // main thread, without checking the page again.
                if (webView.isPageHasLoaded()) {
                    webView.callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, result.toJSONString());
                } else {
                    TaskUtils.postMainTaskDelay(1000, new Runnable() {
                        @Override
                        public void run() {
                            webView.callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, result.toJSONString());
                        }
                    });
                }
            }
        });
    }

    /**
     * 1. sessionId：注册的sessionId
     * 2. url：请求路径
     * 3. data：请求的数据结构，json格式
     */
    public void httpSendToQueue(final int sessionId, final String url, final String data) {
        BatchUploadLog batchUploadLog = new BatchUploadLog(6, String.valueOf(Math.random()));
        batchUploadLog.addTask(new RequestParams<Object>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                // Every value is turned into text with String.valueOf, so nested objects become
                // their JSON text. Null or empty data adds no parameters.
                JSONObject json = JSON.parseObject(data);
                if (json != null) {
                    for (Map.Entry<String, Object> entry : json.entrySet()) {
                        params.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        });
        Auth.cur().logMgr().addToBatchQuene(batchUploadLog);
        // Success (code 0) is reported right after queuing, so the page learns nothing about the
        // actual upload.
        JSONObject result = new JSONObject();
        result.put("code", 0);
        result.put("info", "success");
        result.put("data", "");
        webView.callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, result.toJSONString());
    }
}
