/*
 * Links native code with JavaScript in a StudyPageWebView when enabled. It injects the bundled
 * WebViewJavascriptBridge.js asset and wraps scripts so their results come back tagged with a
 * numeric id. It also delivers asynchronous results to page-side handlers by key. callJSMethod
 * registers a callback under a new id and passes the formatted script and id to the WebView's
 * callJSMethodImpl. onResponseData later finds the callback by that id, removes it and invokes it.
 * With enable false, convert returns scripts unchanged and injectBridgeCode does nothing.
 */
package com.up366.mobile.book.webview;

import android.os.Build;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class InjectBridgeHelper {

    private boolean enable;
    /**
     * Static, so the asset is read once per process and shared by every instance.
     */
    private static String bridgeCode;
    private int clientCallbackUniqueId;
    private int asyncResultUniqueId;
    private SparseArray<IJSCallback> callbackMap;
    private final StudyPageWebView webView;

    public InjectBridgeHelper(StudyPageWebView webView) {
        this.webView = webView;
        this.callbackMap = new SparseArray<>();
        this.enable = false;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Wraps the script and id into a JSON object passed to the bridge's _callJsFuncWithResult,
     * which lets the result be matched back to the id.
     */
    String convert(String jsFunc, int clientCallbackUniqueId) {
        if (!enable)
            return jsFunc;
        JSONObject joF = new JSONObject();
        joF.put("clientCallbackUniqueId", clientCallbackUniqueId);
        joF.put("jsFunc", jsFunc);
        return String.format("window.WebViewJavascriptBridge._callJsFuncWithResult(%s)", joF.toString());
    }

    void injectBridgeCode() {
        if (enable) {
            try {
                if (bridgeCode == null) {
                    InputStream bridgeInputStream = webView.getContext().getAssets().open("WebViewJavascriptBridge.js");
                    // The buffer is sized by available(), and the asset is read with a single read
                    // call.
                    byte[] buffer = new byte[bridgeInputStream.available()];
                    int read = bridgeInputStream.read(buffer);
                    Logger.info("TAG - InjectBridgeHelper - injectBridgeCode: read count : " + read);
                    bridgeInputStream.close();
                    bridgeCode = new String(buffer, Charset.forName("UTF-8"));
                }
                // Evaluation is posted to the main thread. Before KitKat, evaluateJavascript does
                // not exist, so a javascript: URL is loaded instead.
                TaskUtils.postMainTask(() -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        webView.loadUrl("javascript:" + bridgeCode);
                    } else {
                        webView.evaluateJavascript(bridgeCode, null);
                    }
                    Logger.info("TAG - InjectBridgeHelper - injectBridgeCode - inject over! length : " + bridgeCode.length());
                });
            } catch (IOException e) {
                Logger.error("InjectBridgeHelper injectBridgeCode: inject error : ", e);
            }
        }
    }

    public void callJSMethod(String jsScript, IJSCallback jsCallback, Object... args) {
        int id = buildClientCallbackUniqueId(jsCallback);
        // args are substituted with String.format, so a literal percent sign in jsScript must be
        // written as %%.
        webView.callJSMethodImpl(String.format(jsScript, args), id, false);
    }

    private int buildClientCallbackUniqueId(IJSCallback jsCallback) {
        // Pre-increment, so the first id is 1. Ids are never reused within an instance.
        int cUId = ++clientCallbackUniqueId;
        callbackMap.put(cUId, jsCallback);
        return cUId;
    }

    /**
     * Posts to the view's thread the JSON {key, data} for the bridge's _onAsyncFuncResult, which
     * receives it under that key.
     */
    public void responseAsyncResult(String key, Object data) {
        webView.post(() -> {
            JSONObject joResp = new JSONObject();
            joResp.put("key", key);
            joResp.put("data", data);
            String js = String.format("window.WebViewJavascriptBridge._onAsyncFuncResult(%s)", joResp.toString());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl("javascript:" + js);
            } else {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * An unknown or already answered id is ignored. The callback is removed before it runs, so
     * each one fires at most once.
     */
    public void onResponseData(int cUId, String data) {
        IJSCallback cb = callbackMap.get(cUId);
        if (cb != null) {
            callbackMap.remove(cUId);
            cb.onResult(data);
        }
    }

    /**
     * Post-increment, so keys run "async_callback_key_0", "async_callback_key_1" and so on.
     */
    public String getAsyncUniqueKey() {
        return "async_callback_key_" + (asyncResultUniqueId++);
    }

    interface IJSCallback {
        void onResult(String data);
    }
}
