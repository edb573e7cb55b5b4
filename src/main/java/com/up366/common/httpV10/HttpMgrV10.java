/*
 * Sends the app's HTTP requests and hands each result to a RequestCommon or XhttpRequestCommon
 * callback. getString and postString move the work off the main thread. handleRequest then checks
 * the network and the URL, builds an OkHttp request and enqueues it on one shared client.
 * checkResponse turns each reply into a JSON object with success, content and errInfo;
 * hanleResponse then either parses it and posts onResponse to the main thread, or passes it to
 * errCodeHandle. upload and download use xUtils HttpUtils instead and post their callbacks to the
 * main thread, while cookies live in one static per-host map shared by every request.
 */
package com.up366.common.httpV10;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.up366.common.global.GB;
import com.up366.common.http.DataCache;
import com.up366.common.httpV10.request.ContentTypeIntercept;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.httpV10.request.SimpleCodeHandle;
import com.up366.common.httpV10.request.XhttpRequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.BridgeInterceptor;

public class HttpMgrV10 {
    /**
     * Keyed only by host: each response replaces the whole cookie list of its host, and a request
     * gets that list or an empty one. The map is synchronized because OkHttp callbacks and
     * clearCookies can reach it from different threads.
     */
    private static Map<String, List<Cookie>> cookieMap = Collections.synchronizedMap(new HashMap<String, List<Cookie>>());
    /**
     * Receives every response whose success flag is false; setErrCodeHandle swaps it for all later
     * requests.
     */
    private static SimpleCodeHandle errCodeHandle = new SimpleCodeHandle();

    public static void setErrCodeHandle(SimpleCodeHandle codeHandle) {
        errCodeHandle = codeHandle;
    }

    private static final OkHttpClient client;

    static {
        // Runs once when the class loads, so GB.getCallBack() must already supply a Context by
        // then, or class initialization fails.
        CookieJar cookieJar = new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieMap.put(url.host(), cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieMap.get(url.host());
                return cookies != null ? cookies : Collections.<Cookie>emptyList();
            }
        };
        // The builder never calls cookieJar(), so cookies reach requests, and are saved from
        // responses, only through this network interceptor.
        Interceptor bridgeInterceptor = new BridgeInterceptor(cookieJar);
        // Response cache of 1024 * 1024 bytes in the app's cache directory.
        Cache cache = new Cache(GB.getCallBack().getContext().getCacheDir(), 1024 * 1024);
        Interceptor contentTypeIntercept = new ContentTypeIntercept();
        // Connect times out after 30 seconds and write after 40; the read timeout stays at
        // OkHttp's default.
        client = new OkHttpClient.Builder().addNetworkInterceptor(bridgeInterceptor).addNetworkInterceptor(contentTypeIntercept).followRedirects(true).followSslRedirects(true).cache(cache).connectTimeout(30, TimeUnit.SECONDS).writeTimeout(40, TimeUnit.SECONDS).build();
    }

    public static <T> void getString(final String configUrl, RequestCommon<T> params) {
        // Method code 0 means GET; it is stored on the params as well as passed on.
        params.setMethod(0);
        handleRequstInbackground(0, configUrl, params);
    }

    public static void postString(final String configUrl, RequestCommon<?> params) {
        params.setMethod(1);
        handleRequstInbackground(1, configUrl, params);
    }

    private static void handleRequstInbackground(final int method, final String configUrl, final RequestCommon<?> requestParams) {
        // From the main thread the work is posted as a global task; on any other thread it runs
        // inline, since enqueue below is already asynchronous.
        if (TaskUtils.isMainThread()) {
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    handleRequest(method, configUrl, requestParams);
                }
            });
        } else {
            handleRequest(method, configUrl, requestParams);
        }
    }

    // method: 0 为 GET，1 为 POST
    private static void handleRequest(int method, String configUrl, final RequestCommon<?> requestParams) {
        // With no connection, no request is made and the -202 error is posted to the main thread.
        if (!NetworkStatus.isConnected()) {
            Logger.warn("network is not connected!");
            onError(requestParams, new ErrInfo(-202, configUrl, "网络未连接...", 0, null));
            return;
        }
        final String url = requestParams.getUrl(configUrl);
        if (StringUtils.isEmptyOrNull(url)) {
            Logger.warn((method == 0 ? "getString" : "postString") + " url is null,configUrl:" + configUrl);
            // Before -204 is reported, the request is recorded in SimpleCodeHandle.failedMap under
            // its configUrl.
            SimpleCodeHandle.failedMap.put(configUrl, requestParams);
            onError(requestParams, new ErrInfo(-204, configUrl, "访问地址无效...", 0, null));
            return;
        }
        Headers headers = Headers.of(requestParams.getHeaders());
        Request.Builder builder = new Request.Builder().url(url).headers(headers);
        // Only POST carries a body: each post param becomes a form field, which FormBody
        // url-encodes. GET sends just the url and headers.
        if (method == 1) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            Map<String, String> pps = requestParams.getPostParams();
            for (Map.Entry<String, String> item : pps.entrySet()) {
                formBuilder.add(item.getKey(), item.getValue());
            }
            FormBody body = formBuilder.build();

            builder.post(body);
        }
        Request request = builder.build();
        // The callbacks below run on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike onError, a transport failure reaches onErrorResponse directly on the
                // worker thread.
                requestParams.onErrorResponse(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response, whatever its status, marks the resolved url as fresh in DataCache
                // for the default two seconds before the body is read.
                DataCache.addCacheFlag(url);
                try {
                    // string() reads the whole body and closes it; a parse error or a throwing
                    // handler ends in onErrorResponse below.
                    String s = response.body().string();
                    hanleResponse(requestParams, checkResponse(s, url, requestParams.isCheckFormat()));
                } catch (Exception e) {
                    requestParams.onErrorResponse(e);
                }

                Logger.debug("onResponse");

            }
        });
    }

    private static void onError(final RequestCommon<?> requestParams, final ErrInfo errInfo) {
        // Goes through TaskUtils.postMainTask, so the error callback never runs on the calling
        // thread.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                requestParams.onErrorResponse(errInfo);
            }
        });
    }

    public static <T> void upload(final String configUrl, final XhttpRequestCommon<T, String> requst) {
        // The URL comes from GB's service url for configUrl, and the default params are set before
        // the request's own params. The reply is always checked for the V10 format: on success
        // handleResponse runs inside the xUtils callback and onSuccess is posted to the main task
        // queue; otherwise onFailure gets the server's ErrInfo.
        final String url = GB.getCallBack().getServiceUrl(configUrl);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        requst.initDefaultParams(params);
        requst.initParams(params);
        Logger.info("-----params------" + params);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject result = checkResponse(responseInfo.result, url, true);
                JSONObject errInfoObj = result.getJSONObject("errInfo");
                final ErrInfo errInfo = new ErrInfo(errInfoObj.getIntValue("code"), configUrl, errInfoObj.getString("info"), errInfoObj.getIntValue("totalCount"), result.getString("content"));
                if (result.getBoolean("success")) {
                    final T hResult = requst.handleResponse(errInfo, result.getString("content"));
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            requst.onSuccess(hResult);
                        }
                    });
                } else {
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            requst.onFailure(errInfo);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final HttpException exception, final String error) {
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        // Transport errors use code -201 and carry the exception message as the
                        // ErrInfo's last argument.
                        requst.onFailure(new ErrInfo(-201, configUrl, "网络错误:" + error, 0, exception.getMessage()));
                    }
                });
            }
        });
    }

    public static <T> void download(final String downurl, String filepath, final XhttpRequestCommon<T, File> requst) {
        // A null request is only logged. An empty url calls onFailure with -204 directly on the
        // caller's thread, not through the main task queue.
        if (requst == null) {
            Logger.error("download error no request ");
            return;
        }
        if (StringUtils.isEmptyOrNull(downurl)) {
            Logger.warn("download error : no download url");
            requst.onFailure(new ErrInfo(-204, "noconfigUrl", "网络错误:no download url", 0, null));
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(downurl, filepath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // handleResponse gets an empty ErrInfo and the saved file's absolute path.
                final T result = requst.handleResponse(new ErrInfo(), responseInfo.result.getAbsolutePath());
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        requst.onSuccess(result);

                    }
                });
            }

            @Override
            public void onFailure(final HttpException exception, final String error) {
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        requst.onFailure(new ErrInfo(-201, downurl, "网络错误:" + error, 0, exception.getMessage()));
                    }
                });
            }
        });
    }

    // 返回：
    // success: Boolean ,content : String ,errInfo : JSONObject 三个字段
    private static JSONObject checkResponse(String response, String url, boolean checkFormat) {
        JSONObject jsonObject;
        //不检查返回数据格式直接返回结果
        if (!checkFormat) {
            // With checkFormat false, any body counts as success with code 0; totalCount is left
            // out, so fastjson's getIntValue later reads it as 0.
            jsonObject = new JSONObject();
            jsonObject.put("success", true);
            jsonObject.put("content", response);
            JSONObject errInfo = new JSONObject();
            errInfo.put("code", 0);
            errInfo.put("info", "");
            jsonObject.put("errInfo", errInfo);
        } else {
            JSONObject errInfo = new JSONObject();
            // These defaults hold when parsing stops early. For a body with no result object,
            // getJSONObject returns null and the next call throws, so errCode stays -99 and
            // success is false. errInfo then gets -206, and the raw text becomes the content.
            int errCode = -99;
            String content = "";
            int totalCount = 0;
            try {
                JSONObject jsObj = JSON.parseObject(response);
                totalCount = jsObj.getIntValue("totalCount");
                errCode = jsObj.getJSONObject("result").getIntValue("code");
                errInfo.put("code", errCode);
                errInfo.put("totalCount", totalCount);

                String errMsg = jsObj.getJSONObject("result").getString("msg");
                // An empty msg falls back to getErrInfo's text, but only an absent msg (null) logs
                // the format warning.
                if (StringUtils.isEmptyOrNull(errMsg)) {
                    errInfo.put("info", getErrInfo(errCode));
                    if (errMsg == null)
                        Logger.warn(new IllegalStateException("返回JSON不符合V10规范。。。:" + url));
                } else {
                    errInfo.put("info", errMsg);
                }

                content = jsObj.getString("data");
            } catch (Exception e) {
                errInfo.put("code", -206);
                errInfo.put("info", "info");
                errInfo.put("totalCount", totalCount);
                Logger.warn(new IllegalStateException("返回JSON不符合V10规范。。。:" + url));
                // A body that does not match the V10 format also deletes the directory GB reports
                // as the HTTP cache.
                clearHttpCache();
            }

            // Missing or empty data falls back to the whole raw response, so a plain-text body is
            // passed on unchanged.
            if (StringUtils.isEmptyOrNull(content))
                content = response;

            jsonObject = new JSONObject();
            // Only code 0 counts as success; every other code goes to the failure path.
            jsonObject.put("success", errCode == 0 ? true : false);
            jsonObject.put("content", content);
            jsonObject.put("errInfo", errInfo);
        }

        return jsonObject;
    }

    private static void clearHttpCache() {
        FileUtils.deleteDir(GB.getCallBack().getHttpCacheDir());
    }

    private static String getErrInfo(int errcode) {
        // Gives the readable message for a response that has no msg. For example -302 gives the
        // token-expired text, and any code not listed gives "unknown error ....".
        String info;
        switch (errcode) {
            case -7:
                info = "缺少参数student_uuid";
                break;
            case -8:
                info = "header中未找到securitykey";
                break;
            case -9:
                info = "accessToken失效，请重新获取";
                break;
            case -10:
                info = "securitykey值不正确";
                break;
            case -99:
                info = "服务器异常";
                break;
            case -301:
                info = "参数错误";
                break;
            case -302:
                info = "token过期";
                break;
            case -303:
                info = "安全效验失败";
                break;
            default:
                info = "unknown error ....";
        }
        return info;
    }

    private static <T> void hanleResponse(final RequestCommon<T> requestParams, JSONObject result) throws Exception {
        // Runs on the thread that delivered the response. The ErrInfo carries the code, configUrl,
        // message, totalCount and raw content to either branch.
        JSONObject errInfoObj = result.getJSONObject("errInfo");
        final ErrInfo errInfo = new ErrInfo(errInfoObj.getIntValue("code"), requestParams.getConfigUrl(), errInfoObj.getString("info"), errInfoObj.getIntValue("totalCount"), result.getString("content"));

        if (result.getBoolean("success")) {
            // Parsing happens here, off the main thread; if it throws, the caller's catch calls
            // onErrorResponse and onResponse is never posted.
            final T res = requestParams.hanleResponse(errInfo, result.getString("content"));
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    requestParams.onResponse(errInfo, res);
                }
            });
        } else {
            // Failures go to errCodeHandle on this same thread, without being posted to the main
            // thread.
            errCodeHandle.handle(requestParams, errInfo);
        }
    }

    public static void clearCookies() {
        // Drops the cookies of every host.
        cookieMap.clear();
    }

    public static void clearCookies(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // Removes every cookie stored for the url's host, whatever the url's path.
        cookieMap.remove(httpUrl.host());
    }

    @Deprecated
    public static <T> void getStringNoRetry(String cfgUrl, RequestCommon<T> requestCommon) {
        // Delegates unchanged to getString; no retry logic exists on either path here.
        getString(cfgUrl, requestCommon);
    }

    public static <T> void postStringNoRetry(String cfgStr, RequestCommon<T> requestCommon) {
        postString(cfgStr, requestCommon);
    }
}
