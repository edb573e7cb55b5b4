/*
 * Runs each RequestParams as a blocking OkHttp POST on a background task and delivers the outcome.
 * doPost checks connectivity, lets the code handler adjust the call, builds the request and reads
 * the body. handleContent unwraps the envelope, sends error codes to the code handler, and runs
 * handleResponse before posting onResponse to the main thread. Every failure goes through fail, so
 * the code handler sees all errors. The lazily built client, its disk cache and the cookie store
 * are static and shared by all calls.
 */
package com.up366.common.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.httpV10.request.ContentTypeIntercept;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The current version's HTTP client (OkHttp 3): post a RequestParams and its onResponse gets the
 * outcome on the main thread.
 * <p>
 * The server answers {"result":{"code":int,"msg":string},"data":...,"totalCount":int}; code 0 (or
 * 100, the end of a list) is success, and handleResponse gets "data" as a string. Any other code,
 * and the client's own failures (Response.FAIL_*), go to the code handler (set by the app, e.g.
 * for the ticket flow), whose default passes them to onResponse with a null result.
 * Cookies are kept per host for the life of the process.
 */
public class HttpUtilsUp {

    /**
     * Keyed by host only and guarded by locking the map itself; held in memory only, so it empties
     * with the process or clearCookies.
     */
    private static final Map<String, List<Cookie>> cookieMap = new HashMap<String, List<Cookie>>();
    /**
     * Volatile so that a handler set on one thread is seen by calls running on background threads.
     */
    private static volatile SimpleCodeHandle codeHandle = new SimpleCodeHandle();
    private static OkHttpClient client;
    private static Cache cache;

    public static void setCodeHandle(SimpleCodeHandle handle) {
        codeHandle = handle;
    }

    /**
     * Synchronized so that concurrent first calls build a single client. GB must already be
     * initialised, because the cache folder is read here.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            CookieJar cookieJar = new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    synchronized (cookieMap) {
                        List<Cookie> stored = cookieMap.get(url.host());
                        // A stored cookie survives unless the response sets one with the same
                        // name, domain and path. The response's cookies are then appended. For
                        // example, stored [a=1, b=2] plus a response setting a=3 gives [b=2, a=3].
                        List<Cookie> merged = new ArrayList<Cookie>();
                        if (stored != null) {
                            for (Cookie old : stored) {
                                boolean replaced = false;
                                for (Cookie c : cookies) {
                                    if (c.name().equals(old.name()) && c.domain().equals(old.domain())
                                            && c.path().equals(old.path())) {
                                        replaced = true;
                                        break;
                                    }
                                }
                                if (!replaced) {
                                    merged.add(old);
                                }
                            }
                        }
                        merged.addAll(cookies);
                        cookieMap.put(url.host(), merged);
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    synchronized (cookieMap) {
                        List<Cookie> cookies = cookieMap.get(url.host());
                        // Hands out a copy, so OkHttp never iterates the stored list.
                        return cookies != null ? new ArrayList<Cookie>(cookies) : Collections.<Cookie>emptyList();
                    }
                }
            };
            // The cache is 1 MB in an "okhttp" subfolder, which clearHttpCache leaves on disk
            // because this Cache owns it.
            cache = new Cache(new File(GB.getCallBack().getHttpCacheDir(), "okhttp"), 1024 * 1024);
            // A connect timeout of 30 s, or a read or write timeout of 40 s, surfaces as
            // SocketTimeoutException, which doPost reports as FAIL_NETWORK_TIME_OUT.
            client = new OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .addNetworkInterceptor(new ContentTypeIntercept())
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .cache(cache)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(40, TimeUnit.SECONDS)
                    .writeTimeout(40, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Sends the call off the main thread.
     */
    public static <T> void post(final RequestParams<T> params) {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                doPost(params);
            }
        });
    }

    public static void clearCookies() {
        synchronized (cookieMap) {
            cookieMap.clear();
        }
    }

    /**
     * Drops the cached answers and the files of the http cache folder.
     */
    public static void clearHttpCache() {
        // Uses the same lock as getClient, so the cache field is read consistently while the
        // client may be under construction.
        synchronized (HttpUtilsUp.class) {
            if (cache != null) {
                try {
                    cache.evictAll();
                } catch (IOException e) {
                    Logger.warn("clear http cache error: " + e.getMessage());
                }
            }
        }
        File dir = new File(GB.getCallBack().getHttpCacheDir());
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The OkHttp folder is emptied through evictAll above rather than deleted under
                // the open Cache.
                if (!"okhttp".equals(file.getName())) {
                    FileUtilsUp.deleteDirOrFile(file);
                }
            }
        }
    }

    private static <T> void doPost(final RequestParams<T> params) {
        // Checked before anything else, so preHandleRequest is not called when there is no
        // connection.
        if (!NetworkUtilsUp.isConnected()) {
            fail(params, Response.FAIL_NETWORK_NO_CONNECT, "网络未连接");
            return;
        }
        // Runs before the url, body and headers are read from params, so anything the handler
        // changes on params applies to this request.
        codeHandle.preHandleRequest(params);
        String url = params.getUrl();
        // HttpUrl.parse returns null for a malformed or non-http(s) url. Checking it here turns
        // that into a handled failure instead of an exception from Request.Builder.
        if (StringUtils.isEmptyOrNull(url) || HttpUrl.parse(url) == null) {
            fail(params, Response.FAIL_NETWORK_URL_IS_NULL, "访问地址无效:" + url);
            return;
        }
        RequestBody body = params.getRequestBody();
        // Without a custom body, the form is built from getParams, which already merges the common
        // parameters.
        if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(params.getHeaders()))
                .post(body)
                .build();
        String content;
        try {
            okhttp3.Response httpResponse = getClient().newCall(request).execute();
            try {
                // A non-2xx status, such as 404, fails with FAIL_NETWORK and the status in the
                // message; the body is not read.
                if (!httpResponse.isSuccessful()) {
                    fail(params, Response.FAIL_NETWORK, "网络错误:" + httpResponse.code() + " " + httpResponse.message());
                    return;
                }
                // The body is read fully while the response is still open. A missing body becomes
                // an empty string.
                content = httpResponse.body() == null ? "" : httpResponse.body().string();
            } finally {
                // Closing in finally releases the connection on the early-return path as well.
                httpResponse.close();
            }
        } catch (SocketTimeoutException e) {
            Logger.warn("request time out: " + url);
            fail(params, Response.FAIL_NETWORK_TIME_OUT, "网络错误:访问超时");
            return;
        } catch (IOException e) {
            Logger.warn("request error: " + url + " " + e.getMessage());
            fail(params, Response.FAIL_NETWORK, "网络错误:" + e.getMessage());
            return;
        }
        handleContent(params, content);
    }

    private static <T> void handleContent(final RequestParams<T> params, String content) {
        final Response response;
        // An empty body (parseObject gives null) or one without "result" throws inside this try.
        // It is then reported as FAIL_FORMAT_ERROR, not passed on.
        if (params.isCheckFormat()) {
            try {
                JSONObject root = JSON.parseObject(content);
                JSONObject result = root.getJSONObject("result");
                int code = result.getIntValue("code");
                response = new Response(code, params.getUrl(), result.getString("msg"),
                        root.getIntValue("totalCount"), root.getString("data"));
            } catch (Exception e) {
                Logger.warn("response is not in the expected form: " + params.getUrl() + " " + content);
                fail(params, Response.FAIL_FORMAT_ERROR, "数据格式错误");
                return;
            }
        } else {
            // Without the envelope check, any successful HTTP answer counts as RESULT_OK, with the
            // whole body as data.
            response = new Response(Response.RESULT_OK, params.getUrl(), "", 0, content);
        }
        // Error codes skip handleResponse. The code handler decides whether and how onResponse
        // hears of them.
        if (response.isError()) {
            codeHandle.handle(params, response);
            return;
        }
        final T result;
        try {
            // Parsing runs on the background thread. An exception here becomes FAIL_FORMAT_ERROR,
            // with the exception's message in the info.
            result = params.handleResponse(response, response.getResponse());
        } catch (Exception e) {
            Logger.error("handleResponse error: " + params.getUrl(), e);
            fail(params, Response.FAIL_FORMAT_ERROR, "数据解析错误:" + e.getMessage());
            return;
        }
        // Only this success path calls onResponse directly, and it does so on the main thread with
        // the parsed result.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                params.onResponse(response, result);
            }
        });
    }

    private static <T> void fail(RequestParams<T> params, int code, String info) {
        // Failures carry the info as msg, a totalCount of 0 and null data.
        codeHandle.handle(params, new Response(code, params.getUrl(), info, 0, null));
    }
}
