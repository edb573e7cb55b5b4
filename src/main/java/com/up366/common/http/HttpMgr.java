/*
 * Sends the app's HTTP calls: string GET and POST requests go through one lazily built Volley
 * queue, and file upload and download go through xUtils HttpUtils. A string request first checks
 * connectivity and its built URL, then runs on a Volley worker. checkResponse turns a bare
 * result-code reply into an error, and hanleResponse posts the parsed result or the error to the
 * main thread. Requests whose URL came out empty are kept in two static maps keyed by configUrl
 * until doFailedRequest resends them. Upload and download results are also relayed through
 * TaskUtils.postMainTask.
 */
package com.up366.common.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.up366.common.exception.NetException;
import com.up366.common.global.GB;
import com.up366.common.http.request.RequestCommon;
import com.up366.common.http.request.StrRequest;
import com.up366.common.http.request.XhttpRequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/**
 *
 * <P>HTTP 请求接口</p>
 */
public class HttpMgr {

    public static void main(String[] args) {

    }

    /**
     * Uses a 30000 ms timeout with zero retries and a backoff multiplier of 1.0, then dispatches
     * the request as GET.
     */
    public static <T> void getStringNoRetry(String configUrl, RequestCommon<T> requestParams) {
        requestParams.setRetryPolicy(new DefaultRetryPolicy(
                30000,/*timeout*/
                0,/*no retry*/
                1.0f));
        handleRequstInbackground(Request.Method.GET, configUrl, requestParams);
    }

    /**
     * Sets the same 30-second, zero-retry policy as getStringNoRetry, so the two behave alike.
     */
    public static <T> void getString(String configUrl, RequestCommon<T> requestParams) {
        requestParams.setRetryPolicy(new DefaultRetryPolicy(
                30000,/*timeout*/
                0, /*no retry*/
                1.0f));
        handleRequstInbackground(Request.Method.GET, configUrl, requestParams);
    }

    /**
     * POST counterpart of getStringNoRetry, with the same 30-second, zero-retry policy.
     */
    public static <T> void postStringNoRetry(String configUrl, RequestCommon<T> requestParams) {
        requestParams.setRetryPolicy(new DefaultRetryPolicy(
                30000,/*timeout*/
                0,/*no retry*/
                1.0f));
        handleRequstInbackground(Request.Method.POST, configUrl, requestParams);
    }

    /**
     * Also used by doFailedRequest to resend POST entries, so every resend gets this policy again.
     */
    public static void postString(String configUrl, RequestCommon<?> requestParams) {
        requestParams.setRetryPolicy(new DefaultRetryPolicy(
                30000,/*timeout*/
                0,/*no retry*/
                1.0f));
        handleRequstInbackground(Request.Method.POST, configUrl, requestParams);
    }

    /**
     * On the main thread the request is handed to TaskUtils.postMainTask instead of running
     * inline. From any other thread it is checked, built and queued at once.
     */
    private static void handleRequstInbackground(final int method, final String configUrl,
            final RequestCommon<?> requestParams) {
        if (TaskUtils.isMainThread()) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    handleRequst(method, configUrl, requestParams);
                }
            });
        } else {
            handleRequst(method, configUrl, requestParams);
        }
    }

    /**
     * Validation happens before anything is queued. No network reports code -202 and an empty
     * built URL reports -204. Both go straight to onErrorResponse, with the code stored as a
     * string and configUrl under "url".
     */
    private static void handleRequst(final int method, String configUrl, final RequestCommon<?> requestParams) {
        if (!NetworkStatus.isConnected()) {
            Logger.warn("network is not connected!");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", String.valueOf(-202));
            jsonObject.put("info", "network is not connected!");
            jsonObject.put("url", configUrl);
            requestParams.onErrorResponse(jsonObject);
            return;
        }

        // getUrl builds the real address from configUrl. An empty result means the request cannot
        // be sent yet.
        String url = requestParams.getUrl(configUrl);

        if (StringUtils.isEmptyOrNull(url)) {
            String msg = (method == Request.Method.GET ? "getString" : "postString") + " url is null,configUrl:" + configUrl;
            Logger.warn(msg);
            // Only an empty built URL is remembered here; doFailedRequest later retries these
            // entries with the method they were first sent with.
            failedMap.put(configUrl, requestParams);
            // Both maps are keyed by configUrl, so a second failed request for the same configUrl
            // replaces the first and only the latest one is resent.
            failedMethodMap.put(configUrl, method);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", String.valueOf(-204));
            jsonObject.put("info", msg);
            jsonObject.put("url", configUrl);
            requestParams.onErrorResponse(jsonObject);
            return;
        }

        final String finalUrl = url;
        // Volley calls these listeners on its own worker thread, because the delivery executor
        // below runs callbacks inline.
        StrRequest request = new StrRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The built URL is flagged in DataCache as soon as any body arrives, before
                // checkResponse decides whether that body is an error.
                DataCache.addCacheFlag(finalUrl);
                hanleResponse(requestParams, checkResponse(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures such as timeouts or HTTP error statuses pass the VolleyError
                // straight through, not the JSON error shape used above.
                requestParams.onErrorResponse(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return requestParams.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // GET sends no body, so only POST asks requestParams for form fields.
                return method == Request.Method.GET ? null : requestParams.getPostParams();
            }
        };

        // A request with no policy of its own keeps Volley's default retry policy.
        if (requestParams.getRetryPolicy() != null) {
            request.setRetryPolicy(requestParams.getRetryPolicy());
        }
        addToQueue(request);
    }

    /**
     * Requests whose built URL was empty, keyed by configUrl, waiting for doFailedRequest.
     */
    private static Map<String, RequestCommon<?>> failedMap = new HashMap<String, RequestCommon<?>>();

    /**
     * The HTTP method each failedMap entry was first sent with, stored under the same key.
     */
    private static Map<String, Integer> failedMethodMap = new HashMap<String, Integer>();

    /**
     * Posts a form to the address that GB's callback maps configUrl to. initDefaultParams fills
     * the params first and initParams then works on the same object. handleResponse runs inside
     * the xUtils callback, and only the onSuccess or onFailure call is moved to the main thread.
     */
    public static <T> void upload(String configUrl, final XhttpRequestCommon<T, String> requst) {
        if (requst == null) {
            Logger.error("upload error no request ");
            return;
        }
        String url = GB.getCallBack().getServiceUrl(configUrl);
        if (StringUtils.isEmptyOrNull(url)) {
            Logger.error("upload error : no upload url");
            // An empty service URL fails at once on the caller's thread, unlike network outcomes,
            // which arrive later through postMainTask.
            requst.onFailure(new NetException("on upload url"), "no upload url");
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        requst.initDefaultParams(params);
        requst.initParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final T result = requst.handleResponse(responseInfo);
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        requst.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                final HttpException e = exception;
                final String errstr = error;
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        // xUtils failures are wrapped in NetException, so callers get the same
                        // exception type as the no-URL case.
                        requst.onFailure(new NetException(e), errstr);
                    }
                });
            }
        });

    }

    /**
     * Saves downurl to filepath with HttpUtils, using the same callback path as upload, with the
     * File response handed to handleResponse.
     */
    public static <T> void download(String downurl, String filepath, final XhttpRequestCommon<T, File> requst) {
        if (requst == null) {
            Logger.error("upload error no request ");
            return;
        }

        // downurl is used as given, with no service URL lookup, and an empty one fails
        // immediately.
        if (StringUtils.isEmptyOrNull(downurl)) {
            Logger.error("download error : no upload url");
            requst.onFailure(new NetException("on upload url"), "no upload url");
            return;
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(downurl, filepath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                final T result = requst.handleResponse(responseInfo);
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        requst.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                final HttpException e = exception;
                final String errstr = error;
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        requst.onFailure(new NetException(e), errstr);
                    }
                });
            }
        });
    }


    /* add Volley code begin */
    private static RequestQueue queue;

    /**
     * Default on-disk cache directory.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * Default number of network dispatcher threads
     */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /**
     * default delivery: responses are posted immediately
     */
    private static final Executor DEFAULT_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            // Running the delivery inline leaves Volley results on its worker thread.
            // hanleResponse therefore uses TaskUtils.postMainTask to reach the main thread.
            runnable.run();
        }
    };

    /**
     * Creates the queue on first use from GB's context. Because getRequestQueue checks the field
     * again under the class lock, two callers that both see null still share one queue.
     */
    private static void addToQueue(Request<?> request) {
        if (queue == null) {
            queue = getRequestQueue(GB.getCallBack().getContext());
        }

        queue.add(request);
    }

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    private static synchronized RequestQueue getRequestQueue(final Context context) {
        // Second check under the lock: a caller that lost the race gets the queue the other caller
        // built, so this method starts only one queue.
        if (queue != null) {
            return queue;
        }

        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        // Fallback value when the package lookup fails. Otherwise it becomes
        // packageName/versionCode, so a versionCode of 12 gives "<package>/12".
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        HttpStack stack = null;
        // On API 9 and up HurlStack is used and userAgent goes unused. Only older devices pass it
        // to AndroidHttpClient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        Network network = new BasicNetwork(stack);

        // Four dispatcher threads and a disk cache in the "volley" folder of the app cache dir.
        // start() launches the dispatchers so that queued requests begin processing.
        queue = new RequestQueue(new DiskBasedCache(cacheDir), network, DEFAULT_NETWORK_THREAD_POOL_SIZE, new ExecutorDelivery(
                DEFAULT_EXECUTOR));
        queue.start();

        return queue;
    }
    /* add Volley code end */

    /**
     * 验证读取的数据是否合法
     */
    private static JSONObject checkResponse(String response) {
        // Matches only a body that is exactly a result object holding a quoted integer code, such
        // as {"result":{"code":"-9"}}. Any extra field or whitespace makes the body count as
        // ordinary data.
        String regex = "\\{\"result\":\\{\"code\":\"-?\\d+\"\\}\\}";

        JSONObject errInfo = new JSONObject();
        int errCode = 0;

        // For {"result":{"code":"-9"}} errCode becomes -9, so success is false and errInfo carries
        // -9 with the accessToken message. A code of "0" still matches, but it yields success
        // true.
        if (Pattern.matches(regex, response)) {
            Logger.debug("result:matches true - " + response);

            JSONObject resobj = JSON.parseObject(response);
            errCode = resobj.getJSONObject("result").getIntValue("code");
            errInfo.put("code", errCode);
            errInfo.put("info", getErrInfo(errCode));
        } else {
            // A non-matching body is treated as success, with a placeholder errInfo whose code is
            // 0.
            errInfo.put("code", 0);
            errInfo.put("info", "info");
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", errCode == 0);
        // content keeps the raw body, and hanleResponse parses it only when success is true.
        jsonObject.put("content", response);
        jsonObject.put("errInfo", errInfo);
        return jsonObject;
    }

    /**
     * Maps the four known server codes, -10 through -7, to messages. Any other code, including 0
     * or positive values, gets the generic text.
     */
    private static String getErrInfo(int errCode) {
        switch (errCode) {
            case -10:
                return "securitykey值不正确";
            case -9:
                return "accessToken失效，请重新获取";
            case -8:
                return "header中未找到securitykey";
            case -7:
                return "缺少参数student_uuid";

            default:
                break;
        }
        return "unknown error ....";
    }

    /**
     * Retries everything in failedMap through getString or postString, then empties the map. The retries go
     * through the main thread, so entries added again while they run are cleared too.
     */
    public static void doFailedRequest() {

        // Each resend goes through getString or postString, which apply the 30-second, zero-retry
        // policy again before queuing.
        Iterator<Map.Entry<String, RequestCommon<?>>> it = failedMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RequestCommon<?>> entry = it.next();
            Integer method = failedMethodMap.get(entry.getKey());
            // A stored method other than POST, or no stored method, resends the request as GET.
            if (method != null && method == Request.Method.POST) {
                postString(entry.getKey(), entry.getValue());
            } else {
                getString(entry.getKey(), entry.getValue());
            }
        }
        failedMap.clear();
        failedMethodMap.clear();
    }

    /**
     * requestParams.hanleResponse parses the body on the calling Volley worker thread. Only the
     * delivery of its result to onResponse is posted to the main thread.
     */
    private static <T> void hanleResponse(final RequestCommon<T> requestParams, final JSONObject result) {
        if (result.getBoolean("success")) {
            final T res = requestParams.hanleResponse(result.getString("content"));
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    requestParams.onResponse(res);
                }
            });
        } else {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    // Failures report the errInfo object from checkResponse, whose code is an int,
                    // unlike the string codes built in handleRequst.
                    requestParams.onErrorResponse(result.getJSONObject("errInfo"));
                }
            });
        }
    }
}
