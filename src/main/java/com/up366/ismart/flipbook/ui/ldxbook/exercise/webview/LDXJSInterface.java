/*
 * Connects one exercise page shown in an LDXWebView with the native app. Its JavascriptInterface
 * methods let page script read page info, store and load speech answers, raise a medal level, show
 * or hide the keyboard, and ask the hosting activity to play video or hide its back button. The
 * activity drives it through the ILDXActivityCallJs from getCallJs. onEnterPage records entry and
 * calls the page's onEnterPage() script once the page has loaded, onPause/onResume keep paused
 * time out of the stay, and submitPageEnterLog turns the stay into a log record. That record, and
 * any answers the script submits, go through submitEleAttr, which adds book, page and user fields
 * and hands the batch to the flipbook manager.
 */
package com.up366.ismart.flipbook.ui.ldxbook.exercise.webview;

import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.event_bus.PhoneState;
import com.up366.ismart.common.logic.log.model.LDXExerciseLog;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.db.SpeechDataInfo;
import com.up366.ismart.flipbook.logic.ldxbook.LDXFileHelper;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.logic.speech.ISpeechMgr;
import com.up366.ismart.flipbook.ui.ldxbook.chapter.TreeBookChapter;
import com.up366.ismart.flipbook.ui.ldxbook.exercise.viewpager.ILDXActivityCallJs;
import com.up366.ismart.flipbook.ui.ldxbook.exercise.viewpager.ILDXJsCallActivity;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.personalinfo.UserInfo;

import java.util.List;
import java.util.UUID;

public class LDXJSInterface {

    /**
     * Page identity fixed by the constructor and copied into every log record and into
     * getCurrentPageInfo.
     */
    private String bookId;
    private String chapterId;
    private String pageId;
    private String name;
    private String file;
    private LDXWebView webView;
    private ISpeechMgr speechMgr;
    private IFlipbookMgr flipbookMgr;
    /**
     * User fields read once at construction, so records made later still carry the user who was
     * logged in when the page was built.
     */
    private String uuid;
    private int schoolId;
    private int classId;
    private ILDXJsCallActivity callActivity;
    private String timePattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * Set by the script through submitPageEleInfo; submitPageAction sends nothing until elementId
     * is non-empty and elementType is not negative.
     */
    private String elementId;
    private int elementType;
    private String enterTime;
    private String leaveTime;
    /**
     * Holds the entry timestamp in seconds until submitPageAction overwrites it with the elapsed
     * duration.
     */
    private int stayTime;
    private int pauseTime;

    /**
     * Only ever set to true, so the page's onEnterPage() script runs at most once per instance.
     */
    private boolean hasCall = false;
    private ILDXActivityCallJs callJs = new ILDXActivityCallJs() {

        @Override
        public void onPause() {
            pauseTime = TimeUtils.getCurrentTimeInSeconds();
        }

        @Override
        public void onResume() {
            // Adding the paused span to the stored entry timestamp moves the start later, so
            // paused time drops out of the stay: entry 1000, pause 1100, resume 1160 gives 1060,
            // and leaving at 1300 yields 240 s instead of 300.
            int period = TimeUtils.getCurrentTimeInSeconds() - pauseTime;
            stayTime = stayTime + period;
        }

        @Override
        public void onEnterPage() {
            TaskUtils.postGlobleTask(new Task() {

                @Override
                public void run() throws Exception {
                    enterTime = com.up366.ismart.common.utils.TimeUtils.getCurrentDateTimeString(timePattern);
                    // Starts the stay clock that onResume shifts and submitPageAction subtracts
                    // from.
                    stayTime = TimeUtils.getCurrentTimeInSeconds();

                    // Starts polling from attempt 0 until the web page reports it has loaded.
                    innerCallJS(0);

                    // Entering a page is enough to reach medal level 1; changeMedalState never
                    // lowers a higher stored level.
                    changeMedalState(1);
                }
            });
        }

        @Override
        public void submitPageEnterLog() {
            TaskUtils.postGlobleTask(new Task() {

                @Override
                public void run() throws Exception {
                    submitPageAction();
                }
            });
        }

        @Override
        public void callJsMethod(final String jsMethod) {
            // WebView.loadUrl must run on the main thread, so calls from other threads are posted
            // there.
            if (TaskUtils.isMainThread()) {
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

    public LDXJSInterface(String bookId, TreeBookChapter.Page page, LDXWebView webView, ILDXJsCallActivity activity) {
        this.bookId = bookId;
        // The chapter id comes from the page's content parent, not from the page itself.
        this.chapterId = page.getContentPPage().getId();
        this.pageId = page.getId();
        this.name = page.getName();
        // For example, order number 3 gives "3.html".
        this.file = page.getOrderNo() + ".html";
        this.webView = webView;
        this.callActivity = activity;
        speechMgr = ContextMgr.getService(ISpeechMgr.class);
        flipbookMgr = ContextMgr.getService(IFlipbookMgr.class);

        UserInfo uInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        uuid = uInfo.getUuid();
        schoolId = uInfo.getOrganId();
        classId = uInfo.getOrganId();
    }

    /**
     * 提交题目答案
     * answer : String answer = [{"batchTag":"123456","elementId":"1","elementType":1,"elementAttr":""},{"batchTag":"456789","elementId":"2","elementType":2,"elementAttr":""}];
     */
    @android.webkit.JavascriptInterface
    public void submitEleAttr(String answer) {
        Logger.debug("SSSSS - js submitEleAttr(" + answer + ")");
        // Nothing is sent when the user is not authenticated or the user type is not 102.
        if (!isAuthed()) {
            Logger.info("no login ...");
            return;
        }
        UserInfo info = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        if(info.getUtype() != 102){
            Logger.info("not student type ...");
            return;
        }

        // A parse result that is null or empty is only logged as a warning.
        List<LDXJSLog> ansList = JSON.parseArray(answer, LDXJSLog.class);
        if (ansList != null && ansList.size() > 0) {
            JSONArray jsArr = new JSONArray();
            // One timestamp is shared by every record in the batch, while each record gets its own
            // fresh guid.
            String addTime = com.up366.ismart.common.utils.TimeUtils.getCurrentDateTimeString(timePattern);
            for (LDXJSLog item : ansList) {
                JSONObject jsObj = new JSONObject();
                jsObj.put("guid", getUUID());
                jsObj.put("bookId", bookId);
                jsObj.put("chapterId", chapterId);
                jsObj.put("pageId", pageId);
                jsObj.put("schoolId", schoolId);
                jsObj.put("classId", classId);
                jsObj.put("userUuid", uuid);
                jsObj.put("deviceType", 3);
                jsObj.put("addTime", addTime);
                jsObj.put("batchTag", item.getBatchTag());
                jsObj.put("elementId", item.getElementId());
                jsObj.put("elementType", item.getElementType());
                jsObj.put("elementAttr", item.getElementAttr());
                jsArr.add(jsObj);
            }
            LDXExerciseLog log = new LDXExerciseLog();
            // The wrapping log gets another guid, separate from the guids of the records inside
            // it.
            log.setGuid(getUUID());
            log.setStuUUID(uuid);
            log.setData(jsArr.toJSONString());
            Logger.debug("ldx - exercise-----------------" + log.toString());
            flipbookMgr.submitManyExerlogToServer(log);
        } else {
            Logger.warn("ldx - submitEleAttr(String answer) : " + answer);
        }
    }

    @android.webkit.JavascriptInterface
    public String getUUID() {
        // Removing the dashes leaves 32 hex characters, for example "3f2a...".
        return UUID.randomUUID().toString().replaceAll("-","");
    }

    @android.webkit.JavascriptInterface
    public String showIMM(boolean show) {
        // Uses the application context, so it works without an activity reference; the window
        // token still comes from the web view.
        InputMethodManager imm = (InputMethodManager) Up366Application.getGlobalContext().getSystemService(Up366Application.getGlobalContext().INPUT_METHOD_SERVICE);
        if(show) {
            imm.showSoftInput(webView, 1);
        } else {
            imm.hideSoftInputFromWindow(webView.getWindowToken(), 2);
        }
        return "ok";
    }

    @android.webkit.JavascriptInterface
    public int submitPageEleInfo(String elementId, int elementType) {
        Logger.info("submitPageEleInfo('" + elementId + "','" + elementType + "')");
        this.elementId = elementId;
        this.elementType = elementType;
        return 0;
    }

    public void submitPageAction() {
        final int maxStayTime = 1800; //最长页面驻留时长（s）

        if (StringUtils.isEmptyOrNull(elementId) || elementType < 0) {
            Logger.info("LLLLL - submitPageAction : elementId is null or elementType<0");
            return;
        }
        leaveTime = com.up366.ismart.common.utils.TimeUtils.getCurrentDateTimeString(timePattern);
        // Turns the stored entry timestamp into seconds spent on the page.
        stayTime = TimeUtils.getCurrentTimeInSeconds() - stayTime;
        // Stays shorter than 5 s are dropped. Because stayTime now holds a duration, the entry
        // timestamp is gone either way.
        if (stayTime < 5) {
            Logger.info("LLLLL - submitPageAction:stateTime = " + stayTime);
            return;
        }
        // Caps the reported stay at 1800 s, so a 2500 s stay is sent as 1800.
        stayTime = stayTime <= maxStayTime ? stayTime : maxStayTime;
        String elementAttr = "{" +
                "\"enter_time\" : \"" + enterTime + "\"," +
                "\"leave_time\" : \"" + leaveTime + "\"," +
                "\"stay_time\" : " + stayTime +
                "}";
        // Builds the same JSON array shape that the script passes to submitEleAttr, so the page
        // log goes through the same checks and wrapping as submitted answers.
        String log = "[{\"batchTag\":\"" + getUUID() + "\",\"elementId\":\"" + elementId + "\",\"elementType\":\"" + elementType + "\",\"elementAttr\":" + elementAttr + "}]";
        submitEleAttr(log);
    }

    @android.webkit.JavascriptInterface
    public int saveSpeechAnswerData(String data, String dataId) {
        // saveOrUpdate keyed by dataId means saving again with the same id replaces the earlier
        // data.
        SpeechDataInfo info = new SpeechDataInfo(dataId, data, com.up366.ismart.common.utils.TimeUtils.getCurrentDateTimeString(timePattern));
        speechMgr.saveOrUpdate(info);
        return 0;
    }

    @android.webkit.JavascriptInterface
    public String loadSpeechAnswerData(String dataId) {
        SpeechDataInfo info = speechMgr.findById(SpeechDataInfo.class, dataId);
        // A missing record yields an empty string, never null, to the script.
        return info == null ? "" : info.getData();
    }

    @android.webkit.JavascriptInterface
    public String getCurrentPageInfo() {
        // Key names here are what the page script reads; unitId carries the chapter id.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("unitId", chapterId);
        jsonObj.put("pageId", pageId);
        jsonObj.put("displayname", name);
        jsonObj.put("file", file);
        String result = jsonObj.toJSONString();
        Logger.debug("LLLLL - getCurrentPageInfo - result:" + result);
        return result;
    }

    @android.webkit.JavascriptInterface
    public int toast(String msg) {
        ToastUtils.showToastMessage(msg);
        return 0;
    }

    @android.webkit.JavascriptInterface
    public int playResVedio(final String videoId) {
        // JavascriptInterface calls arrive off the main thread, so activity work is posted there
        // and 0 returns at once, before the video starts.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.playResVideo(bookId, chapterId, videoId);
            }
        });
        return 0;
    }

    @android.webkit.JavascriptInterface
    public int hideBackBtn(final boolean isHide) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.hideBackBtn(isHide);
            }
        });
        return 0;
    }

    @android.webkit.JavascriptInterface
    public boolean isVideoDownloaded(String videoId){
        // Only checks that the file exists at the expected path, not that the download finished.
        String videoPath = LDXFileHelper.getVideoPath(bookId,videoId);
        return FileHelper.isFileExists(videoPath);
    }

    @android.webkit.JavascriptInterface
    public boolean isAuthed(){
        return ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed();
    }

    private void innerCallJS(final int n) {
        // Returns silently once the script has already been told, so later retries or repeated
        // entries do nothing.
        if (hasCall) {
            return;
        }
        // After 30 unsuccessful polls, roughly 3 seconds at 100 ms each, the script is called
        // anyway.
        if (n == 30) {
            callJSMethod("onEnterPage()");
            hasCall = true;
            return;
        }
        if (webView.isPageHasLoaded()) {
            callJSMethod("onEnterPage()");
            hasCall = true;
            return;
        }
        // Each retry runs on the main thread 100 ms later with the attempt count increased by one.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                innerCallJS(n+1);
            }
        }, 100);
    }

    /**
     * 更新当前页面奖章数据
     *
     * @param medal 奖章数据level
     */
    @android.webkit.JavascriptInterface
    public void changeMedalState(final int medal) {
        // The read and the write run in a background task, so the caller returns before the medal
        // is stored.
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                String dataId = chapterId;
                int medalState = speechMgr.getMedalState(dataId);
                // Only raises the level: a stored 2 stays when 1 is requested, and a stored 0
                // becomes 1.
                if (medalState < medal) {
                    // The level is stored as text under the chapter id, in the same store that
                    // holds speech answer data.
                    SpeechDataInfo info = new SpeechDataInfo(dataId, String.valueOf(medal), com.up366.ismart.common.utils.TimeUtils.getCurrentDateTimeString(timePattern));
                    speechMgr.saveOrUpdate(info);
                }
            }
        });
    }

    public ILDXActivityCallJs getCallJs() {
        return callJs;
    }

    @SuppressWarnings(value = {"unused"})
    public void onEvent(DownloadEvent e) {
        DownloadInfo  info = e.getDownloadInfo();
        if (info.getDowntype() == 3) {
            int state= info.getState();
            int progress= info.getDownPercent();
            // For example, key "a1", state 2 and progress 40 call downloadMp3State('a1',2,40) in
            // the page.
            callJSMethod("downloadMp3State('"+info.getKey()+"'," + state + ","+progress + ")");
        }
    }


    private void callJSMethod(final String jsMethod) {
        // Runs at once on the main thread, otherwise posts to it; either way, the log line follows
        // the loadUrl call.
        if (TaskUtils.isMainThread()) {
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

    @SuppressWarnings(value = {"unused"})
    public void onEventMainThread(PhoneState state) {
        switch (state.getState()) {
        }
    }
}
