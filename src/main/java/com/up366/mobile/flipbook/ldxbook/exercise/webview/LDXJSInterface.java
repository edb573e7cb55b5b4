/*
 * Bridges an LDX exercise page's JavaScript and the hosting activity for one catalog page. The
 * constructor captures the page's ids, display name and an "<orderNo>.html" file name. The methods
 * exposed to JavaScript pass answers and task submissions to a BookTaskLogHelper, store and load
 * strings by key through the speech manager, return page info as JSON and post UI actions to the
 * main thread. The callJs object returned by getCallJs passes activity lifecycle events to the
 * same helper. Every call into the page goes through callJSMethod, which drops the call when the
 * page has not finished loading.
 */
package com.up366.mobile.flipbook.ldxbook.exercise.webview;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.gjsbook.model.AnswerEleAttrInfo;
import com.up366.logic.flipbook.logic.gjsbook.model.BookTaskLogHelper;
import com.up366.logic.flipbook.logic.gjsbook.model.JSSubmitTaskHolder;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.ldxbook.LDXFileHelper;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.mobile.Up366Application;
import com.up366.mobile.flipbook.ldxbook.exercise.viewpager.ILDXActivityCallJs;
import com.up366.mobile.flipbook.ldxbook.exercise.viewpager.ILDXJsCallActivity;

import java.util.List;
import java.util.UUID;

public class LDXJSInterface {

    /**
     * Timestamp format recorded with every SpeechDataInfo this class saves.
     */
    private String timePattern = "yyyy-MM-dd HH:mm:ss";
    private String bookId;
    private String chapterId;
    private String pageId;
    private String name;
    private final CatalogPage page;
    private String file;
    /**
     * Set once onEnterPage() has been sent to the page; innerCallJS returns early afterwards, so
     * the page receives it at most once per instance.
     */
    private boolean hasCall = false;

    private LDXWebView webView;
    private ILDXJsCallActivity callActivity;
    private ISpeechMgr speechMgr;
    private BookTaskLogHelper bookTaskLogHelper;

    public LDXJSInterface(String bookId, CatalogPage catalogPage, LDXWebView webView, ILDXJsCallActivity jsCallActivity) {
        this.bookId = bookId;
        // The chapter id comes from the parent content page, not from this page's own object.
        this.chapterId = catalogPage.getContentPPage().obj.getId();
        this.pageId = catalogPage.obj.getId();
        this.name = catalogPage.obj.getName();
        this.page = catalogPage;
        // The file name is built from the page order number, so order 3 gives "3.html".
        this.file = catalogPage.obj.getOrderNo() + ".html";
        this.webView = webView;
        this.callActivity = jsCallActivity;
        this.speechMgr = ContextMgr.getService(ISpeechMgr.class);
        this.bookTaskLogHelper = new BookTaskLogHelper(catalogPage);
    }

    @JavascriptInterface
    public void submitEleAttr(String answer) {
        Logger.debug("SSSSS - js submitEleAttr(" + answer + ")");
        // The answer is expected to be a JSON array of AnswerJSLog; a null or empty result is only
        // logged and nothing is recorded.
        final List<AnswerEleAttrInfo.AnswerJSLog> ansList = JSON.parseArray(answer, AnswerEleAttrInfo.AnswerJSLog.class);
        if (ansList != null && ansList.size() > 0) {
            bookTaskLogHelper.addAnswers(ansList);
        } else {
            Logger.warn("ldx - submitEleAttr(String answer) : " + answer);
        }
    }

    @JavascriptInterface
    public String getUUID() {
        // Returns a random UUID with hyphens removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    @JavascriptInterface
    public String showIMM(boolean show) {
        final InputMethodManager imm = (InputMethodManager) Up366Application.getGlobalContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);
        } else {
            imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return "ok";
    }

    @JavascriptInterface
    public int submitPageEleInfo(String uuid, String questionEleId, int type) {
        Logger.info("submitPageEleInfo('" + questionEleId + "','" + type + "')");
        bookTaskLogHelper.initPageEleInfo(questionEleId, type);
        return 0;
    }

    @JavascriptInterface
    public int submitTask(String uuid, String total, float score) {
        Logger.debug("页面submit() 提交");
        bookTaskLogHelper.submitTask(total, score, 100f);
        return 0;
    }

    @JavascriptInterface
    public int submitTask(String uuid, String total, float score, String id) {
        Logger.debug("页面submit() 提交");
        bookTaskLogHelper.submitTask(total, score, 100f);
        return 0;
    }

    @JavascriptInterface
    public int submitTaskV1(String data) {
        Logger.debug("页面submit() 提交");
        JSSubmitTaskHolder holder = JSON.parseObject(data, JSSubmitTaskHolder.class);
        bookTaskLogHelper.submitTask(holder.getTaskNo(), holder.getScore(), holder.getPercent());
        return 0;
    }

    @JavascriptInterface
    public int saveSpeechAnswerData(String speechdata, String audioid) {
        // 语音数据存储方式
        SpeechDataInfo data = new SpeechDataInfo(audioid, speechdata, TimeUtils.getCurrentDateTimeString(timePattern));
        speechMgr.saveOrUpdate(data);
        return 0;
    }

    @JavascriptInterface
    public String loadSpeechAnswerData(String audioid) {
        // Returns "" when nothing is stored under the id, so the page never receives null.
        SpeechDataInfo info = speechMgr.findById(SpeechDataInfo.class, audioid);
        return info == null ? "" : info.getData();
    }

    @JavascriptInterface
    public int saveData(String data, String key) {
        // Each save stores the data under the key, through saveOrUpdate, together with the current
        // time formatted with timePattern.
        SpeechDataInfo entity = new SpeechDataInfo(key, data, TimeUtils.getCurrentDateTimeString(timePattern));
        speechMgr.saveOrUpdate(entity);
        return 0;
    }

    @JavascriptInterface
    public String loadData(String key) {
        SpeechDataInfo info = speechMgr.findById(SpeechDataInfo.class, key);
        return info == null ? "" : info.getData();
    }

    @JavascriptInterface
    public String loadPageInfo() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("chapterId", this.chapterId);
        jsonObj.put("pageId", this.pageId);
        jsonObj.put("pageNum", this.page.obj.getOrderNo());
        jsonObj.put("displayname", this.name);
        jsonObj.put("file", this.file);
        String result = jsonObj.toJSONString();
        Logger.debug("LLLLL - getCurrentPageInfo - result:" + result);
        return result;
    }

    @JavascriptInterface
    public String getCurrentPageInfo() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("unitId", this.chapterId);
        jsonObj.put("pageId", this.pageId);
        jsonObj.put("displayname", this.name);
        jsonObj.put("file", this.file);
        String result = jsonObj.toJSONString();
        Logger.debug("LLLLL - getCurrentPageInfo - result:" + result);
        return result;
    }

    @JavascriptInterface
    public String getBookId() {
        // Reads the book id from the page object rather than returning the bookId passed to the
        // constructor.
        return page.obj.getBookId();
    }

    @JavascriptInterface
    public int toast(String message) {
        ToastUtils.showToastMessage(message);
        return 0;
    }

    @JavascriptInterface
    public int playResVedio(final String vResFile) {
        // The activity call is posted to the main thread, so 0 is returned before the video is
        // started.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.playResVideo(bookId, chapterId, vResFile);
            }
        });
        return 0;
    }

    @JavascriptInterface
    public int hideBackBtn(final boolean isHide) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.hideBackBtn(isHide);
            }
        });
        return 0;
    }

    @JavascriptInterface
    public boolean isVideoDownloaded(String uuid) {
        // Reports only whether a file exists at the video path derived from bookId and the uuid.
        String path = LDXFileHelper.getVideoPath(bookId, uuid);
        return FileHelper.isFileExists(path);
    }

    @JavascriptInterface
    public boolean isAuthed() {
        return AuthInfo.isAuth();
    }

    /**
     * Polls every 100 ms until the web view reports its page loaded, then calls onEnterPage()
     * once. The first attempt runs on the thread that called it, and later retries run on the main
     * thread. Attempt 30 (about 3 s after the first) calls regardless, and callJSMethod still
     * drops the call if the page is not loaded by then.
     */
    private void innerCallJS(final int n){
        if (hasCall)
            return;
        if (n == 30){
            callJSMethod("onEnterPage()");
            hasCall = true;
        } else {
            if (webView.isPageHasLoaded()){
                callJSMethod("onEnterPage()");
                hasCall = true;
            } else {
                TaskUtils.postMainTaskDelay(new Task() {
                    @Override
                    public void run() throws Exception {
                        innerCallJS(n+1);
                    }
                }, 100);
            }
        }
    }

    @JavascriptInterface
    public void changeMedalState(final int state){
        // Runs as a background task. The medal state stored under the chapter id only ever rises:
        // if 2 is stored, a call with 1 changes nothing, while a call with 3 saves the string "3".
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                String dataId = chapterId;
                int currentState = speechMgr.getMedalState(dataId);
                if (currentState < state){
                    SpeechDataInfo entity = new SpeechDataInfo(dataId, String.valueOf(state),
                            TimeUtils.getCurrentDateTimeString(timePattern));
                    speechMgr.saveOrUpdate(entity);
                }
            }
        });
    }

    public ILDXActivityCallJs getCallJs() {
        return callJs;
    }

    /**
     * Handed to the activity through getCallJs and used as the path from the activity into this
     * page.
     */
    private ILDXActivityCallJs callJs = new ILDXActivityCallJs() {
        @Override
        public void onPause() {
            bookTaskLogHelper.onPause();
        }

        @Override
        public void onResume() {
            bookTaskLogHelper.onResume();
        }

        @Override
        public void onEnterPage() {
            // Runs as a background task in a fixed order: the log helper records entry, the page
            // is told, then the medal state is raised to at least 1.
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    bookTaskLogHelper.onEnterPage();
                    innerCallJS(0);
                    changeMedalState(1);
                }
            });
        }

        @Override
        public void submitPageEnterLog() {
            bookTaskLogHelper.onStop();
        }

        @Override
        public void callJsMethod(final String jsMethod) {
            // Calls callJSMethod directly on the main thread and posts it otherwise.
            if (TaskUtils.isMainThread()){
                callJSMethod(jsMethod);
            } else {
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        callJSMethod(jsMethod);
                    }
                });
            }
        }
    };

    public void onEvent(DownloadEvent event) {
        DownloadInfo data = event.getDownloadInfo();
        // Only downloads whose type is 3 are forwarded; a key k at state 2 and 50 percent becomes
        // downloadMp3State('k',2,50).
        if (data.getDowntype() == 3) {
            int state = data.getState();
            int progress = data.getDownPercent();
            callJSMethod("downloadMp3State('" + data.getKey() + "'," + state + "," + progress + ")");
        }
    }

    private void callJSMethod(final String jsMethod) {
        // A call made before the page has loaded is logged and dropped, not queued for later.
        if (!webView.isPageHasLoaded()){
            Logger.info("webview not loaded : LLLLL - callJSMethod : " + jsMethod + ";");
            return;
        }

        if (TaskUtils.isMainThread()){
            webView.loadUrl("javascript:" + jsMethod);
            Logger.debug("LLLLL - callJSMethod : " + jsMethod + ";");
        } else {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    webView.loadUrl("javascript:" + jsMethod);
                    Logger.debug("LLLLL - callJSMethod : " + jsMethod + ";");
                }
            });
        }
    }
}
