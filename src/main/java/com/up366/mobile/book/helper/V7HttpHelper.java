/*
 * Bridges JSON-described requests to the app's HTTP layers. httpSend reads url and param from a
 * JSON string, posts through HttpUtilsUp and hands back a wrapped reply. httpSendToQueue turns the
 * same input into a task inside a BatchUploadLog, queued on the current user's log manager, and
 * gives no reply. fetchImageBase64 downloads a URL with OkHttp and returns the body as Base64.
 * Both JSON methods copy param entries into form parameters in the same string form.
 */
package com.up366.mobile.book.helper;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class V7HttpHelper {
    public void httpSend(String json, ICallbackCodeInfoObj<JSONObject> callback) {
        JSONObject params = JSON.parseObject(json);
        String url = params.getString("url");
        String method = params.getString("method");
        JSONObject param = params.getJSONObject("param");
        // the ismart app uses the ismartlearning domain instead of up366
        if ("com.up366.ismart".contains("com.up366.ismart")) {
            url = url.replace(".up366.", ".ismartlearning.");
        }
        String finalUrl = url;
        HttpUtilsUp.post(new RequestParams<String>(finalUrl) {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                if (param != null) {
                    for (Map.Entry<String, Object> entry : param.entrySet()) {
                        // Every value is sent as text: numbers take their decimal form, a nested
                        // object becomes its JSON text and a null value becomes the string null.
                        params.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }

            @Override
            public void onResponse(Response response, String responseInfo) {
                super.onResponse(response, responseInfo);
                JSONObject result = new JSONObject();
                JSONObject info = new JSONObject();
                info.put("code", response.getCode());
                info.put("msg", response.getInfo());
                result.put("result", info);

                if (TextUtils.isEmpty(responseInfo)) {
                    // An empty body yields the two-character string [] rather than a parsed empty
                    // array.
                    result.put("data", "[]");
                } else {
                    try {
                        // JSON.parse returns an object, array or scalar, while a body that is not
                        // JSON, such as plain text, throws and is passed on as the raw string.
                        Object parse = JSON.parse(responseInfo);
                        result.put("data", parse);
                    } catch (JSONException e) {
                        result.put("data", responseInfo);
                    }
                }

                // The callback code is always 0 here, with the HTTP layer's code and message under
                // result, so callers must read result.code to learn whether the request succeeded.
                callback.onResult(0, null, result);
            }
        });
    }

    public void httpSendToQueue(String json) {
        JSONObject params = JSON.parseObject(json);
        String url = params.getString("url");
        String method = params.getString("method");
        JSONObject param = params.getJSONObject("param");
        // Each call builds its own batch log with an id from Math.random(), so repeated sends are
        // queued as separate groups.
        BatchUploadLog log = new BatchUploadLog(6, String.valueOf(Math.random()));
        log.addTask(new RequestParams<Object>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                if (param != null) {
                    for (Map.Entry<String, Object> entry : param.entrySet()) {
                        params.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        });
        Auth.cur().logMgr().addToBatchQuene(log);
    }

    public void fetchImageBase64(String url, ICallbackCodeInfoObj<String> callback) {
        // The offline check runs on the caller's thread, so code -4 arrives synchronously, while
        // every other outcome arrives later through postMainTask.
        if (!NetworkUtilsUp.isConnected()) {
            Logger.error("TAG - V7HttpHelper - fetchImageBase64 - 网络未连接");
            callback.onResult(-4, "网络未连接", null);
            return;
        }
        TaskUtils.postGlobleTask(() -> {
            // A new client is built per call and follows redirects, including those between http
            // and https.
            OkHttpClient client = new OkHttpClient.Builder().followRedirects(true).followSslRedirects(true).build();
            client.newCall(new Request.Builder().get().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.error("TAG - V7HttpHelper - fetchImageBase64 onFailure - ", e);
                    TaskUtils.postMainTask(() -> callback.onResult(-1, e.getMessage(), null));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    // Result codes: 0 with the Base64 text for a 2xx reply with a body, -3 when
                    // the body is null, -2 with the status message for any other status, and -1
                    // with the exception message on a network failure.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            byte[] bytes = response.body().bytes();
                            // NO_WRAP keeps the Base64 text on one line, with no inserted
                            // newlines.
                            final String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                            TaskUtils.postMainTask(() -> callback.onResult(0, "success", base64));
                        } else {
                            TaskUtils.postMainTask(() -> callback.onResult(-3, "response.body() != null", null));
                        }
                        response.close();
                    } else {
                        TaskUtils.postMainTask(() -> {
                            Logger.info("TAG - V7HttpHelper - fetchImageBase64 onResponse error - " + response.message());
                            callback.onResult(-2, response.message(), null);
                        });
                    }
                }
            });
        });
    }
}
