/*
 * Exposes native functions to the JavaScript of a StudyPageWebView: key/value storage through
 * DataHelper, toasts, page navigation, HTTP requests, and user, client and course-book info. Calls
 * arrive from the page on a WebView background thread, so navigation, closing and loading changes
 * are posted to the main thread through TaskUtils. HTTP results go back to the page by formatting
 * a HttpClient.onResponse(sessionId, json) call and running it through callJSMethod, so the page
 * matches each reply to its request by sessionId. The fragment callback supplies navigation,
 * title, loading, refresh and book info.
 */
package com.up366.mobile.course.count;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.PackageUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.mgr.CourseBookInfo;

import java.util.Map;

public class HtmlCountJSInterface {

    private StudyPageWebView webView;
    private final HtmlCountFragment.ICallFragment callFragment;
    private DataHelper dataHelper = new DataHelper();

    public HtmlCountJSInterface(StudyPageWebView webView, HtmlCountFragment.ICallFragment callFragment) {
        this.webView = webView;
        this.callFragment = callFragment;
    }

    @JavascriptInterface
    public int saveData(String data, String key) {
        // The page passes data first and key second; DataHelper takes them key first. The method
        // always returns 0.
        dataHelper.saveData(key, data);
        return 0;
    }

    @JavascriptInterface
    public String loadData(String key) {
        return dataHelper.loadData(key);
    }

    @JavascriptInterface
    public int toast(String text) {
        ToastUtils.show(text);
        return 0;
    }

    @JavascriptInterface
    public void disableRefresh(int type) {
        // 0 passes false and 1 passes true to the fragment; any other value is ignored. Unlike
        // open, this runs on the calling thread.
        if (type == 0) {
            callFragment.disableRefresh(false);
        } else if (type == 1) {
            callFragment.disableRefresh(true);
        }
    }

    /**
     * Resolves relative URLs against the report pages, then loads them in this WebView for mode 0
     * or in a new page for any other mode. Returns "open" before the load happens, or "noopen"
     * when the URL is refused.
     */
    @JavascriptInterface
    public String open(String url, final int mode) {
        final String urlStr;
        // Any URL starting with "http", including https, is used unchanged; anything else is
        // treated as a path relative to the report directory.
        if (!url.startsWith("http")) {
            // Parent-relative paths are refused with a toast showing the URL, and nothing is
            // loaded.
            if(url.startsWith("..")) {
                ToastUtils.show("url:" + url);
                return "noopen";
            }else if(url.startsWith("./")){
                url = url.substring(2, url.length());
            }
            String basePath = "/android_asset/report";
            String reportPath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "report");
            if (FileUtilsUp.isFileExists(reportPath)) {
                ToastUtils.show("加载测试版报告页面");
                basePath = reportPath;
            }

            url = "file://" + basePath + "/" + url;
        }
        Logger.debug("-----------urlStr : " + url);
        urlStr = url;

        // WebView and fragment calls must run on the main thread, so the load is queued there and
        // happens after this method has returned.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                if (mode == 0) {
                    webView.loadUrlInQueue(urlStr, 0);
                } else {
                    callFragment.openNewPage(urlStr);
                }
            }
        });

        return "open";
    }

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
        HttpUtilsUp.post(new RequestParams<String>(url) {
            @Override
            public void onResponse(Response response, String data) {
                super.onResponse(response, data);
                JSONObject o = new JSONObject();
                o.put("code", response.getCode());
                o.put("info", response.getInfo());
                o.put("data", null == data ? "[]" : data);
                callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, o.toJSONString());
            }
        });
    }

    @JavascriptInterface
    public void submitDataForServer(final int sessionId, final String url, final String data) {
        RequestParams<String> requestParams = new RequestParams<String>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                JSONObject obj = JSON.parseObject(data);
                // When parsing yields null, the request carries no parameters.
                if (null != obj) {
                    for (Map.Entry<String, Object> kv : obj.entrySet()) {
                        params.put(kv.getKey(), String.valueOf(kv.getValue()));
                    }
                }
            }

            @Override
            public void onResponse(Response resp, String data) {
                super.onResponse(resp, data);
            }
        };
        // Queued as batch type 6 under a random id.
        BatchUploadLog blog = new BatchUploadLog(6, String.valueOf(Math.random()));
        blog.addTask(requestParams);
        Auth.cur().logMgr().addToBatchQuene(blog);
        // This reply does not reflect how the queued request ends; its onResponse only runs the
        // default handling.
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("info", "success");
        o.put("data", "");
        callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, o.toJSONString());
    }

    @JavascriptInterface
    public String getClientInfo() {
        // Combines a string-resource prefix with the app version name.
        String ret = webView.getContext().getString(R.string.js_interface_client_info_prefix);
        ret += PackageUtils.getVersionName();
        return ret;
    }

    @JavascriptInterface
    public String getCourseBookInfo() {
        CourseBookInfo bi = callFragment.getBookInfo();
        // Returns "{}" when the fragment has no book info, so the page always receives parseable
        // JSON.
        if (null == bi) {
            return "{}";
        }
        JSONObject info = new JSONObject();
        info.put("courseId", bi.getCourseId());
        info.put("bookId", bi.getBookId());
        info.put("bookName", bi.getBookName());
        return info.toJSONString();
    }

    @JavascriptInterface
    public boolean isAuthed() {
        return Auth.isAuth();
    }

    @JavascriptInterface
    public int getUserType() {
        return Auth.getUserInfo().getUtype();
    }

    @JavascriptInterface
    public int getUid() {
        return Auth.getUserInfo().getUid();
    }

    @JavascriptInterface
    public void updateTitle(String title, int flag) {
        callFragment.updateTitle(title, flag);
    }

    @JavascriptInterface
    public void showLoading(boolean show) {
        Logger.info("TAG - 2018/6/26 - HtmlCountJSInterface - showLoading - show = [" + show + "]");
        // Posted to the main thread because it changes fragment UI.
        TaskUtils.postMainTask(() -> callFragment.showLoading(show));
    }

    /**
     * The args go through String.format; the %s slot receives JSON text, which the script reads as
     * an object literal.
     */
    public void callJSMethod(String format, Object... args) {
        callJSMethod(String.format(format, args));
    }

    public void callJSMethod(String method) {
        webView.callJSMethod(method);
    }

}
