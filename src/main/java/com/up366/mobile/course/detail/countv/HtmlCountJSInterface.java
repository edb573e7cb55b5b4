/*
 * Bridge object that page JavaScript calls as jsCountObj. It stores and loads page data through
 * ISpeechMgr, opens and closes pages, sends HTTP requests, and reports user, book and client
 * details. Methods marked @JavascriptInterface run on the WebView's own thread, not the main
 * thread, so anything that touches views or navigation is posted with TaskUtils.postMainTask.
 * Results of asynchronous work go back to the page through callJSMethod, which evaluates a
 * "javascript:" URL in the same web view.
 */
package com.up366.mobile.course.detail.countv;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.log.model.UploadLog;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.mobile.R;
import com.up366.mobile.Up366UrlMapper;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerWebView;

import java.util.Map;

//jsCountObj
public class HtmlCountJSInterface {

    /**
     * Used both for navigation in open and as the target of every callJSMethod.
     */
    private AnswerWebView webView;
    private final HtmlCountFragment.ICallFragment callFragment;

    public HtmlCountJSInterface(AnswerWebView webView, HtmlCountFragment.ICallFragment callFragment) {
        this.webView = webView;
        this.callFragment = callFragment;
    }

    @JavascriptInterface
    public int saveData(String data, String dataId) {
        // Stores data under dataId together with the current time in this pattern; always returns
        // 0 to the page.
        final String timePattern = "yyyy-MM-dd HH:mm:ss";
        SpeechDataInfo info = new SpeechDataInfo(dataId, data, TimeUtils.getCurrentDateTimeString(timePattern));
        ContextMgr.getService(ISpeechMgr.class).saveOrUpdate(info);
        return 0;
    }

    @JavascriptInterface
    public String loadData(String dataId) {
        SpeechDataInfo info = ContextMgr.getService(ISpeechMgr.class).findById(SpeechDataInfo.class, dataId);
        // Returns an empty string when nothing is stored under dataId.
        return info == null ? "" : info.getData();
    }

    @JavascriptInterface
    public int toast(String msg) {
        ToastUtils.showToastMessage(msg);
        return 0;
    }

    /**
     * 禁止刷新
     *
     * @param mode 0, 1
     */
    @JavascriptInterface
    public void disableRefresh(int mode) {
        // Values other than 0 and 1 are ignored.
        if (mode == 0) {
            callFragment.disableRefresh(false);
        } else if (mode == 1) {
            callFragment.disableRefresh(true);
        }
    }

    /**
     * 打开新页面
     *
     * @return open or noopen
     */
    @JavascriptInterface
    public String open(String url, int mode) {
        String urlStr = url;
        if (!url.startsWith("http")) {
            if (url.startsWith("..")) {
                ToastUtils.showToastMessage("url:" + url);
                return "noopen";
            } else {
                urlStr = "file:///android_asset/report/"
                        + (url.startsWith("./") ? url.substring(2, url.length()) : url);
            }
        }
        Logger.debug("-----------urlStr : " + urlStr);
        final String urlStr_ = urlStr;
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                // Mode 0 replaces the page in this web view; any other mode asks the main fragment
                // to open a new page.
                if (mode == 0) {
                    webView.loadUrl(urlStr_);
                } else {
                    callFragment.openNewPage(urlStr_);
                }
            }
        });
        // Returns before the navigation runs, because the navigation is only posted.
        return "open";
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public String closePage() {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callFragment.closePage();
            }
        });
        return "close";
    }


    @JavascriptInterface
    public void requestDataFromServer(final int sessionId, String url) {
        // Asynchronous GET to the target mapped by Up366UrlMapper; the page matches the answer to
        // its request by sessionId. Success and error both call HttpClient.onResponse with the
        // same {code, info, data} shape, where info is HttpMsg's text for the code and data is the
        // body or the error response.
        HttpMgrV10.getString(Up366UrlMapper.replaceTarget(url), new RequestCommon<String>() {
            @Override
            public String hanleResponse(ErrInfo errInfo, String response) throws Exception {
                return response;
            }

            @Override
            public void onResponse(ErrInfo errInfo, String response) {
                super.onResponse(errInfo, response);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", errInfo.getCode());
                jsonObject.put("info", HttpMsg.coverMsg(errInfo.getCode()));
                jsonObject.put("data", response);
                // %s inserts the JSON text without quotes, so the page receives an object literal,
                // e.g. HttpClient.onResponse(7, {"code":0,...}).
                callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                super.onErrorResponse(errInfo);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", errInfo.getCode());
                jsonObject.put("info", HttpMsg.coverMsg(errInfo.getCode()));
                jsonObject.put("data", errInfo.getResponse());
                callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
            }
        });
    }

    @JavascriptInterface
    public void submitDataForServer(final int sessionId, String url, final String data) {
        String targetUrl = Up366UrlMapper.replaceTarget(url);
        // The request is not sent here; it is wrapped in an UploadLog and queued with ILogMgr, so
        // the page is told code 0 "success" at once, before any server answer.
        RequestCommon<String> requestParam = new RequestCommon<String>() {
            @Override
            protected void initPostParams(Map<String, String> postParams) {
                super.initPostParams(postParams);
                // Each top-level field of data becomes a form parameter converted by
                // String.valueOf, so nested objects are sent as their JSON text; if data parses to
                // null, no extra parameters are added.
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject != null) {
                    for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                        postParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }

            @Override
            public String hanleResponse(ErrInfo errInfo, String response) throws Exception {
                return response;
            }
        };
        requestParam.setConfigUrl(targetUrl);
        ContextMgr.getService(ILogMgr.class).addToQuene(new UploadLog(requestParam));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 0);
        jsonObject.put("info", "success");
        jsonObject.put("data", "");
        callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
    }

    @JavascriptInterface
    public String getClientInfo() {
        // Prefix from the string resource followed by the app's version name.
        String prefix = webView.getContext().getString(R.string.js_interface_client_info_prefix);
        return prefix + PackageUtils.getVersionName();
    }

    /**
     * 获取书本信息
     */
    @JavascriptInterface
    public String getCourseBookInfo() {
        BookInfo bookInfo = callFragment.getBookInfo();
        String result;
        // When the main fragment has no book the result is "{}", so the page still receives valid
        // JSON.
        if (bookInfo == null) {
            result = "{}";
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("courseId", bookInfo.getCourseId());
            jsonObject.put("bookId", bookInfo.getBookId());
            jsonObject.put("bookName", bookInfo.getBookName());
            result = jsonObject.toJSONString();
        }
        return result;
    }

    @JavascriptInterface
    public boolean isAuthed() {
        return AuthInfo.isAuth();
    }

    @JavascriptInterface
    public int getUserType() {
        return ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype();
    }

    @JavascriptInterface
    public int getUid() {
        return ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid();
    }

    /**
     * 更新标题
     *
     * @param title 标题
     */
    @JavascriptInterface
    public void updateTitle(String title, int showMenu) {
        callFragment.updateTitle(title, showMenu);
    }


    /**
     * Formats with String.format first, so jsMethod needs one specifier per parameter.
     */
    public void callJSMethod(String jsMethod, Object... params) {
        callJSMethod(String.format(jsMethod, params));
    }

    public void callJSMethod(final String jsMethod) {
        // Calls made before the page has finished loading are logged and lost, not queued.
        if (!webView.isPageHasLoaded()) {
            Logger.info("webview not loaded : NO - callJSMethod : " + jsMethod + ";");
        } else {
            Logger.debug("LLLLL - callJSMethod : " + jsMethod + ";");
            // The WebView must be driven from the main thread, and bridge callbacks arrive on
            // other threads, so those calls are posted.
            if (TaskUtils.isMainThread()) {
                webView.loadUrl("javascript:" + jsMethod);
            } else {
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        webView.loadUrl("javascript:" + jsMethod);
                    }
                });
            }
        }
    }

}
