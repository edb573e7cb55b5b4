/*
 * Bridges one exercise page's HTML, shown in an AnswerWebView, to the app's native services. It
 * plays audio, records and scores speech, places video, saves answers and submits study logs.
 * JavaScript calls the @JavascriptInterface methods, which arrive off the main thread, so any UI
 * work is posted to the main task queue. Native results go back through callJSMethod, which runs
 * "javascript:" URLs on the main thread. The activity drives the page lifecycle through the object
 * returned by getCallJs: onEnterPage first, then onPause/onResume pairs, then submitPageEnterLog
 * when the page is left. Timing fields and the current recordId are shared between these paths and
 * the audio and record callbacks.
 */
package com.up366.ismart.flipbook.ui.gjsbook.exercise.webview;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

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
import com.up366.ismart.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.ismart.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.ismart.flipbook.logic.gjsbook.model.BookTaskLog;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.logic.speech.ISpeechMgr;
import com.up366.ismart.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.ismart.flipbook.logic.speech.model.RecordInfo;
import com.up366.ismart.flipbook.logic.speech.model.WordInfo;
import com.up366.ismart.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.ismart.flipbook.ui.gjsbook.chapter.TreeBookChapter;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.video.VideoHelper;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.viewpager.IAnswerActivityCallJs;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.viewpager.IAnswerJsCallActivity;
import com.up366.ismart.homework.logic.video.IHWVideoMgr;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.personalinfo.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AnswerJSInterface {
    /**
     * Format for every date-time string this class produces: enterTime, leaveTime, addTime and the
     * speech data save time.
     */
    private String timePattern = "yyyy-MM-dd HH:mm:ss";
    private String enterTime;
    private String leaveTime;
    /**
     * Holds two kinds of value: onEnterPage sets it to the entry timestamp in seconds, and
     * submitPageAction turns it into elapsed seconds. onResume adds each paused period to it while
     * it is still a timestamp, so paused time drops out of the result.
     */
    private int stayTime;
    /**
     * Seconds timestamp taken by onPause; onResume subtracts it to get the length of the pause.
     */
    private int pauseTime;
    private String bookId;
    private String chapterId;
    private String pageId;
    private String name;
    private String file;
    private String taskId;
    private int schoolId;
    private int classId;
    private String uuid;

    /**
     * Set once onEnterPage() has been sent to the page, whether or not the page had finished
     * loading.
     */
    private boolean hasCall = false;
    private final TreeBookChapter.Page page;
    private AnswerWebView webView;
    private View video;
    private ISpeechAudioMgr audioMgr = null;
    private ISpeechRecordMgr recordMgr = null;
    private VideoHelper videoHelper;

    private IAnswerJsCallActivity callActivity;
    private ISpeechMgr speechMgr;
    private IFlipbookMgr flipbookMgr;

    /**
     * The service managers and the user's uuid, school and class are read once here and reused for
     * every log this instance builds. The record manager may be null, and every recording path
     * checks for that.
     */
    public AnswerJSInterface(String bookId, TreeBookChapter.Page page, AnswerWebView webView, IAnswerJsCallActivity iCallback, View video) {
        this.bookId = bookId;
        this.video = video;
        // Without a content parent, the page is its own chapter. Otherwise the parent's id and
        // name are used for chapterId and chapterName, which go into exercise and task logs.
        if (page.getContentPPage() == null) {
            this.chapterId = page.getId();
            this.chapterName = page.getName();
        } else {
            this.chapterId = page.getContentPPage().getId();
            this.chapterName = page.getContentPPage().getName();
        }

        this.pageId = page.getId();
        this.name = page.getName();
        // The page's HTML file name is built from its order number, for example order 3 gives
        // "3.html", and JavaScript reads it back through getCurrentPageInfo.
        this.file = page.getOrderNo() + ".html";
        this.page = page;
        this.webView = webView;
        this.callActivity = iCallback;
        this.speechMgr = ContextMgr.getService(ISpeechMgr.class);
        this.flipbookMgr = ContextMgr.getService(IFlipbookMgr.class);
        this.audioMgr = ContextMgr.getService(ISpeechAudioMgr.class);
        this.recordMgr = ContextMgr.getService(ISpeechRecordMgr.class);

        UserInfo uInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        this.uuid = uInfo.getUuid();
        this.schoolId = uInfo.getOrganId();
        this.classId = uInfo.getClassId();
    }

    /**
     * Lifecycle hooks the hosting activity calls on this page. They keep the stay-time bookkeeping
     * consistent and stop media whenever the page is hidden or left.
     */
    private IAnswerActivityCallJs callJs = new IAnswerActivityCallJs() {
        @Override
        public void onPause() {
            // The record manager is looked up again here rather than through the field, and
            // recording is stopped with the flag true. The same flag is used for every interrupt
            // in this class, while endRecord passes false.
            pauseTime = TimeUtils.getCurrentTimeInSeconds();
            ISpeechRecordMgr pauseRecordMgr = ContextMgr.getService(ISpeechRecordMgr.class);
            if (pauseRecordMgr != null) {
                pauseRecordMgr.stopRecord(true);
            }
            ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();
            if (videoHelper != null) {
                videoHelper.pausePlay();
            }

        }

        @Override
        public void onResume() {
            // Example: paused at 1100 and resumed at 1160 gives 60. stayTime then moves from an
            // entry stamp of 1000 to 1060, so a leave at 1200 counts 140 seconds instead of 200.
            int period = TimeUtils.getCurrentTimeInSeconds() - pauseTime;
            stayTime = stayTime + period;
        }

        @Override
        public void onEnterPage() {
            // Callbacks are registered again on every page entry, because the audio and record
            // managers are shared services that another page may have taken over.
            initCallBack();
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    enterTime = com.up366.ismart.common.utils.TimeUtils.getCurrentDateTimeString(timePattern);
                    // Stores the entry timestamp, not a duration; submitPageAction later subtracts
                    // it from the leave time.
                    stayTime = TimeUtils.getCurrentTimeInSeconds();
                    innerCallJS(0);
                }
            });
        }

        @Override
        public void submitPageEnterLog() {
            // Media is silenced and any recording stopped before the stay log is built, so nothing
            // keeps playing after the page is left.
            audioMgr.pausePlayAll();

            audioMgr.stopPlayAll();
            if (recordMgr != null) {
                recordMgr.stopRecord(true);
            }

            // The stay log is built and sent on the global task queue, away from the caller's
            // thread.
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    submitPageAction();
                }
            });
        }

        @Override
        public void callJsMethod(final String jsMethod) {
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
    /**
     * Forwards each player's state change to the page's onAudioStateChange(id, state). The
     * overload without an id does nothing.
     */
    private ISpeechAudioMgr.SpeechAudioCallBack audioCallBack = new ISpeechAudioMgr.SpeechAudioCallBack() {
        @Override
        public void onMediaStateResult(int state) {
        }

        @Override
        public void onMediaStateResult(String audioId, int state) {
            Logger.debug("javascript:onAudioStateChange('" + audioId + "'," + state + ")");
            callJSMethod("onAudioStateChange('" + audioId + "'," + state + ")");
        }
    };
    /**
     * Id of the recording in progress; every recorder callback reports to JavaScript under this
     * id, so a new startRecord redirects all later callbacks.
     */
    private String recordId; // 录音recordId
    private String chapterName;
    private boolean isRecord = false;

    /**
     * Gate so only the first scoring result after endRecord is passed to the page; endRecord
     * clears it and onRecordTestResult sets it.
     */
    private boolean isCePingResult = false;
    private ISpeechRecordMgr.SpeechRecordCallback recordCallBack = new ISpeechRecordMgr.SpeechRecordCallback() {
        private static final String SINGLE_DIT_REPLACE_DATA = "#&#";

        @Override
        public void onMediaStateResult(int state) {
            Logger.debug("onRecorderStateChange('" + recordId + "'," + state + ")");
            // Plain state changes are reported with an empty result text and a score of 0, in the
            // same four-argument shape the scoring result uses.
            callJSMethod("onRecorderStateChange('" + recordId + "'," + state + ",'',0)");
        }

        @Override
        public void onRecordTestResult(RecordInfo recordInfo) {
            Logger.debug("onRecordParamTestResult(RecordInfo recordInfo) ");
            // Any further result is dropped until endRecord clears the flag again.
            if(!isCePingResult){
                isCePingResult = true;
            } else {
                return;
            }
            if (recordInfo == null) {
                Logger.error("Record param finished with error: parameter is invalid!");
            } else {
                // Builds one HTML string from every word of every sentence, each wrapped in a
                // colored span by getScoreWords.
                int recoredSentenceCount = recordInfo.getSentenceCount();
                StringBuilder result = new StringBuilder();// 结果显示文本
                List<WordInfo> sentence = null; // 一句话信息
                boolean isRej = recordInfo.isRej();
                for (int i = 0; i < recoredSentenceCount; i++) {
                    // 一句话的内容
                    sentence = recordInfo.getSentence(i).getWords();
                    for (int j = 0; j < sentence.size(); j++) {
                        // A rejected recording scores every word 0, so the whole text shows in
                        // red.
                        result.append(getScoreWords(sentence.get(j).getText(), isRej ? 0 : sentence.get(j).getScore().totalScore));
                    }
                }
                // The overall score sent with the text is the total score, forced to 0 when the
                // recording was rejected, as state 2 of onRecorderStateChange.
                int score = recordInfo.getScoreInfo().totalScore;
                if(isRej) {
                    score = 0;
                }
                callJSMethod("onRecorderStateChange('" + recordId + "',2,'" + result.toString() + "'," + score + ")");
            }
        }

        // Maps a word score to a color. For example, 65 gives red, 70 gives blue and 90 gives
        // green; the boundaries 65 and 80 belong to the lower band.
        private String getScoreWords(String words, int score) {
            // 替换单引号，避免破坏JS字符串参数
            words = words.replaceAll("'", SINGLE_DIT_REPLACE_DATA);
            // Each single quote in the word becomes the marker string, so the script reading the
            // text has to turn it back into a quote.
            if (score <= 65) {// 小于等于65为红色显示
                return "<span style=\"color:red;\">" + words + "</span>";
            } else if (score <= 80) { // 大于65 小于等于80的为蓝色
                return "<span style=\"color:blue;\">" + words + "</span>";
            } else { // 其他的为绿色显示
                return "<span style=\"color:green;\">" + words + "</span>";
            }
        }
    };


    /**
     * Element type and id recorded by submitPageEleInfo; submitPageAction sends no stay log while
     * the id is empty or the type is negative.
     */
    private int elementType ;
    private String elementId;

    @JavascriptInterface
    public int playAudio(String audioPlayerId, String mediaSource, int mode, int seek) {
        if (mode == 1) {
            String mp3Path = getCurrentPath() + mediaSource;
            Logger.debug("SSSSS - mp3Path:" + mp3Path);
            audioMgr.startPlaying(audioPlayerId, mp3Path, seek);
        } else if (mode == 2) {
            Logger.debug("SSSSS - js playRecord mediaSource:" + mediaSource);
            // Only record ids whose wav path resolves inside this page's data folder are played;
            // others are logged and nothing is started.
            if (isVoiceRecordPathInDataDir(mediaSource)) {
                audioMgr.startPlaying(audioPlayerId, getVoiceRecordPath(mediaSource), seek);
            } else {
                Logger.warn("playAudio invalid record id : " + mediaSource);
            }
        } else if (mode == 3) {
            Logger.warn("没有实现这个方法。。。");
        } else if (mode == 4) {
            if (!FileHelper.isFileExists(mediaSource)) {
                ToastUtils.showToastMessage("音频文件不存在，不能播放。。。");
            } else {
                audioMgr.startPlaying(audioPlayerId, mediaSource, seek);
            }
        } else {
            Logger.debug("SSSSS - js playRecord mediaSource:" + mediaSource);
            audioMgr.startPlaying(audioPlayerId, mediaSource, seek);
        }
        // 所有的播放信息开启后，直接返回音频的时长
        return audioMgr.getDuration(audioPlayerId);
    }

    @JavascriptInterface
    public int getAudioCurrentTime(String audioPlayerId) {
        Logger.debug("SSSSS - js getAudioCurrentTime(" + audioPlayerId + ")");
        return audioMgr.getCurrentTime(audioPlayerId);
    }

    @JavascriptInterface
    public int seekPlayAudio(String audioPlayerId, int position) {
        Logger.debug("SSSSS - js seekPlayAudio() : position:" + position);
        audioMgr.resumePlaying(audioPlayerId);
        audioMgr.seekPlay(audioPlayerId, position);
        return 0;
    }

    @JavascriptInterface
    public int pausePlayAudio(String audioPlayerId) {
        Logger.debug("SSSSS - js pausePlayAudio : " + audioPlayerId);
        audioMgr.pausePlay(audioPlayerId);
        return 0;
    }

    @JavascriptInterface
    public int resumePlayAudio(String audioPlayerId) {
        Logger.debug("SSSSS - js resumePlayAudio() : " + audioPlayerId);
        audioMgr.resumePlaying(audioPlayerId);
        return 0;
    }

    @JavascriptInterface
    public int stopPlayAudio(String audioPlayerId) {
        Logger.debug("SSSSS - js stopPlayAudio : " + audioPlayerId);
        audioMgr.stopPlay(audioPlayerId);
        return 0;
    }

    /**
     * Points the shared audio and record managers at this page's callbacks and prepares the video
     * helper if one was already made. onEnterPage calls it, so results go to whichever page
     * entered last.
     */
    public void initCallBack() {
        audioMgr.setCallback(audioCallBack);
        if (recordMgr != null) {
            recordMgr.setCallback(recordCallBack);
        }
        if (videoHelper!=null) {
            videoHelper.initVideo();
        }
    }

    @JavascriptInterface
    public void submitEleAttr(String answer){
        Logger.debug("SSSSS - js submitEleAttr(" + answer + ")");
        if (!isAuthed()) {
            Logger.info("no login ...");
            return;
        }
        int userType = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype();
        if(userType != 102) {
            Logger.info("not student type ...");
            return;
        }
        List<AnswerJSLog> ansList = JSON.parseArray(answer, AnswerJSLog.class);
        if(ansList!=null && ansList.size() > 0) {
            JSONArray jsArr = new JSONArray();
            String addTime = com.up366.ismart.common.utils.TimeUtils.getCurrentDateTimeString(timePattern);
            JSONObject jsObj;
            for (AnswerJSLog o:ansList) {
                jsObj = new JSONObject();
                jsObj.put("guid", getUUID());
                jsObj.put("bookId", bookId);
                jsObj.put("chapterId", chapterId);
                jsObj.put("pageId", pageId);
                // taskId is whatever the last submitPageEleInfo call stored, and it stays null
                // until that call happens.
                jsObj.put("taskId", taskId);
                jsObj.put("schoolId", schoolId);
                jsObj.put("classId", classId);
                jsObj.put("userUuid", uuid);
                jsObj.put("deviceType", 3);
                jsObj.put("addTime", addTime);

                jsObj.put("batchTag", o.getBatchTag());
                jsObj.put("elementId", o.getElementId());
                jsObj.put("elementType", o.getElementType());
                jsObj.put("elementAttr", o.getElementAttr());
                jsArr.add(jsObj);
            }
            // The whole array travels as one JSON string inside a single log, which has its own
            // guid separate from the guids of its entries.
            LDXExerciseLog log = new LDXExerciseLog();
            log.setGuid(getUUID());
            log.setStuUUID(uuid);
            log.setData(jsArr.toJSONString());
            Logger.debug("ldx - exercise-----------------" + log.toString());

            flipbookMgr.submitManyExerlogToServer(log);
        } else {
            Logger.warn("ldx - submitEleAttr(String answer) : " + answer);
        }
    }

    @JavascriptInterface
    public String getUUID(){
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    @JavascriptInterface
    public String showIMM(boolean show) {
        InputMethodManager imm = (InputMethodManager) Up366Application.getGlobalContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return "ok";
    }

    @JavascriptInterface
    public int submitTask(String taskId, String taskNo, float score) {
        Logger.debug("页面submit() 提交");
        BookTaskLog log = new BookTaskLog();
        log.setGuid(UUID.randomUUID().toString());
        log.setBookId(bookId);
        log.setChapterId(chapterId);
        log.setChapterName(chapterName);
        log.setTaskId(taskId);
        log.setTaskNo(taskNo);
        log.setScore(score);
        log.setStudyDate(System.currentTimeMillis());
        ContextMgr.getService(IGJSFlipbookMgr.class).addTaskProgress(log);
        return 0;
    }

    @JavascriptInterface
    public int submitPageEleInfo(String taskId, String elementId, int elementType){
        Logger.info("submitPageEleInfo('" + elementId + "','" + elementType + "')");
        this.taskId = taskId;
        this.elementId = elementId;
        this.elementType = elementType;
        return 0;
    }

    /**
     * Upper limit for one stay log, 1800 seconds.
     */
    private static final int MAX_STAY_TIME = 30 * 60;
    /**
     * Sends one stay-time record for the element last named by submitPageEleInfo, using the enter
     * time, the leave time and the elapsed seconds. It runs on the global task started by
     * submitPageEnterLog.
     */
    public void submitPageAction(){
        if (StringUtils.isEmptyOrNull(elementId)||elementType < 0) {
            Logger.info("LLLLL - submitPageAction : elementId is null or elementType<0");
            return ;
        }
        leaveTime = com.up366.ismart.common.utils.TimeUtils.getCurrentDateTimeString(timePattern);
        // Turns the entry stamp into elapsed seconds. From this line on stayTime is a duration.
        stayTime = TimeUtils.getCurrentTimeInSeconds() - stayTime;
        // 如果停留时间小于5秒的不提交
        if (stayTime < 5) {
            Logger.info("LLLLL - submitPageAction:stateTime = " + stayTime);
            return ;
        }
        // Example: 2500 elapsed seconds is capped to 1800, while 300 passes unchanged.
        stayTime = (stayTime >MAX_STAY_TIME) ? MAX_STAY_TIME : stayTime;
        // The JSON is assembled by string concatenation, so the id and times are inserted as they
        // are, without escaping.
        String elementAttr = "{\"enter_time\" : \""+enterTime+"\",\"leave_time\" : \""+leaveTime+"\",\"stay_time\" : " + stayTime+"}";
        String log = "[{\"batchTag\":\""+getUUID()+"\",\"elementId\":\""+elementId+"\",\"elementType\":\"" + elementType + "\",\"elementAttr\":"+elementAttr+"}]";
        // The built array goes through the same parsing, login and user-type checks as a call from
        // the page.
        submitEleAttr(log);
    }

    @JavascriptInterface
    public int saveSpeechAnswerData(String data, String dataId){
        SpeechDataInfo info = new SpeechDataInfo(dataId, data,
                com.up366.ismart.common.utils.TimeUtils.getCurrentDateTimeString(timePattern));
        speechMgr.saveOrUpdate(info);
        return 0;
    }

    @JavascriptInterface
    public String loadSpeechAnswerData(String dataId){
        SpeechDataInfo info = speechMgr.findById(SpeechDataInfo.class, dataId);
        // A missing entry is returned as an empty string rather than null.
        return info == null ? "" : info.getData();
    }

    @JavascriptInterface
    public String getCurrentPageInfo() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("unitId", chapterId);
        jsonObj.put("pageId", pageId);
        jsonObj.put("displayname", name);
        jsonObj.put("file", file);
        String result = jsonObj.toJSONString();
        Logger.debug("LLLLL - getCurrentPageInfo - result:" + result);
        return result;
    }

    @JavascriptInterface
    public int toast(String msg) {
        ToastUtils.showToastMessage(msg);
        return 0;
    }

    @JavascriptInterface
    public int hideBackBtn(final boolean isHide){
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.hideBackBtn(isHide);
            }
        });
        return 0;
    }

    @JavascriptInterface
    public int showInput(final String oldText, final String tip) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                // The activity is always given the label "label" along with the page's old text
                // and tip.
                callActivity.showInput("label", oldText, tip);
            }
        });
        return 0;
    }

    /**
     * 判断用户是否登陆
     */
    @JavascriptInterface
    public boolean isAuthed() {
        return ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed();
    }

    /**
     * Waits for the web view to finish loading before calling onEnterPage(). It checks again every
     * 100 ms, and on the 30th retry, about 3 seconds in, it calls anyway whether or not the page
     * has loaded.
     */
    private void innerCallJS(final int retryCount) {
        if (retryCount == 30) {
            callJSMethod("onEnterPage()");
            hasCall = true;
        } else if (webView.isPageHasLoaded()) {
            callJSMethod("onEnterPage()");
            hasCall = true;
        } else {
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    innerCallJS(retryCount + 1);
                }
            }, 100);
        }
    }

    @JavascriptInterface
    public int startRecord(String recordId, String netFile, int type) {
        if (type == 0) {
            // PartA 录音调用
            Logger.debug("SSSSS - PartA - js startRecord recordId:" + recordId + " netFile:" + netFile);
            // The literal "undefined" is what a missing argument becomes when the script passes it
            // as a string, so it counts as absent.
            if (StringUtils.isEmptyOrNull(netFile) || "undefined".equals(netFile)) {
                ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
                Logger.error("startRecord error :recordId : " + recordId + ", netFile :" + netFile );
                return 0;
            }
            isRecord = true;
            // The id is stored before the recorder starts so that state callbacks are reported
            // under it.
            this.recordId = recordId;
            if (recordMgr == null) {
                isRecord = false;
                ToastUtils.showToastMessage("录音设备启动失败，请检查是否禁止了录音权限！！");
            } else {
                String[] netFiles = netFile.split(",");
                if (!startRecordEvent(recordId, netFiles)) {
                    isRecord = false;
                    ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
                }
            }
        } else {
            Logger.warn("SSSSS - PartB - js startRecord recordId:" + recordId + " netFile:" + netFile);
            Logger.warn("还没写PartB的录音评分功能。。。；；。。；。。");
            isRecord = true;
            this.recordId = recordId;
            if (recordMgr == null) {
                isRecord = false;
                ToastUtils.showToastMessage("录音设备启动失败，请检查是否禁止了录音权限！！");
            } else {
                if(!startRecordEventB(recordId)) {
                    isRecord = false;
                    ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
                }
            }
        }

        return 0;
    }

    @JavascriptInterface
    public int endRecord(String recordId) {
        Logger.debug("SSSSS - js endRecord");
        isCePingResult = false;
        if (isRecord) {
            isRecord = false;
            recordMgr.stopRecord(false);
        }
        return 0;
    }

    /**
     * Checks every network file before anything starts, then calls prepareRecording with the full
     * paths and only after that startRecording on the page's wav path. The first missing file
     * makes it return false with the recorder untouched.
     */
    private boolean startRecordEvent(String recordId, String[] netFiles) {
        isRecord = true;
        if (!isVoiceRecordPathInDataDir(recordId)) {
            Logger.warn("startRecord invalid record id : " + recordId);
            return false;
        }
        List<String> netFilesList = new ArrayList<String>();
        String netPath = null;
        for (String name : netFiles) {
            netPath = getCurrentPath() + name;
            if (!FileHelper.isFileExists(netPath)) {
                Logger.warn("net wen jian bu cun zai : " + netPath);
                return false;
            }
            netFilesList.add(netPath);
        }
        recordMgr.prepareRecording(netFilesList);
        // 调用开始测试方法
        String voiceRecordPath = this.getVoiceRecordPath(recordId);
        recordMgr.startRecording(voiceRecordPath);
        return true;
    }
    private boolean startRecordEventB(String recordId) {
        isRecord = true;
        if (!isVoiceRecordPathInDataDir(recordId)) {
            Logger.warn("startRecord invalid record id : " + recordId);
            return false;
        }
        String voiceRecordPath = this.getVoiceRecordPath(recordId);
        recordMgr.startRecording(voiceRecordPath, "partB");
        return true;
    }

    @JavascriptInterface
    public int playResVedio(final String videoSrc) {
        if (StringUtils.isEmptyOrNull(videoSrc)) {
             toast("视频地址不存在。");
            return -1;
        }
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                if (videoSrc.startsWith("http")) {
                    callActivity.playResVideo(videoSrc);
                } else {
                    callActivity.playResVideo(getCurrentPath() + videoSrc);
                }
            }
        });
        return 0;
    }

    @JavascriptInterface
    public int initVedioView(final String videoPlayerId,final int left,final int top,final int width,final int height,final String poster,final String videoSrc,final String tips) {
        Logger.debug("SSSSS - js initVedioView videoPlayerId:" + videoPlayerId + " left:" + left + " top:" + top + " width:" + width + " height:" + height + " poster:" + poster + " videoSrc:" + videoSrc);

        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                String posterPath = getCurrentPath() + poster;
                // A poster with ".." is resolved against the chapter root's parent with every ".."
                // removed. For example, root "/x/ch1/" and poster "../img/a.jpg" give "/x" +
                // "/img/a.jpg".
                if (poster.contains("..")) {
                    File file =  new File(getCurrentPath());
                    String parent = file.getParent();
                    posterPath =  parent + poster.replace("..", "");
                }
                video.setVisibility(View.VISIBLE);
                if (videoHelper==null) {
                    videoHelper = new VideoHelper(video, webView, AnswerJSInterface.this);
                }
                videoHelper.setVideoId(videoPlayerId);
                videoHelper.setVideoSrc(getCurrentPath() + videoSrc);
                videoHelper.setVideoPost(posterPath);
                videoHelper.setPosition(left, top, width, height);
            }
        });


        return 0;
    }


    @JavascriptInterface
    public int pausePlayVideo(String videoPlayerId) {
        Logger.debug("AAAAA - js pausePlayVideo");
        if (videoHelper != null) {
            videoHelper.pausePlay();
        }
        return 0;
    }

    @JavascriptInterface
    public int resumePlayVideo(String videoPlayerId) {
        Logger.debug("AAAAA - js resumePlayVideo");
        if (videoHelper != null) {
            videoHelper.resumeVideo();
        }
        return 0;
    }

    @JavascriptInterface
    public int stopPlayVideo(String videoPlayerId) {
        Logger.debug("AAAAA - js stopPlayVideo");
        if (videoHelper != null) {
            videoHelper.pausePlay();
        }
        return 0;
    }

    @JavascriptInterface
    public int getVideoCurrentTime(String videoPlayerId) {
        Logger.debug("SSSSS - js getVideoCurrentTime");
        // Before initVedioView has built the helper, the time reads as 0.
        if (videoHelper == null) {
            return 0;
        }
        return videoHelper.getCurrentTime();
    }

    /**
     * Gives the activity the lifecycle hooks it must call on this page.
     */
    public IAnswerActivityCallJs getCallJs() {
        return callJs;
    }

    /**
     * Root folder of the chapter's resources; relative audio, video, poster and network file names
     * are appended to it directly, so it is expected to end with a separator.
     */
    private String getCurrentPath() {
        // 习题等资源应该传入最终目录
        return GJSFileHelper.getChapterRootDir(page);
    }

    /**
     * Each recording is saved under the unit's data folder in a folder named after pageId, as
     * "<recordId>_voiceRecord.wav", so the same id on a different page gives a different file.
     */
    private String getVoiceRecordPath(String recordId) {
        return getCurrentDataPath() + pageId + File.separator + recordId + "_voiceRecord.wav";
    }

    /**
     * Compares canonical paths, so a record id containing ".." or separators that resolves outside
     * the page's data folder is rejected. An IOException while resolving also counts as outside.
     */
    private boolean isVoiceRecordPathInDataDir(String recordId) {
        try {
            String base = new File(getCurrentDataPath() + pageId).getCanonicalPath();
            String target = new File(getVoiceRecordPath(recordId)).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String getSaveRecordPath(String recordId, int score) {
        return getCurrentDataPath() + pageId + File.separator + "history" + File.separator + recordId + "_" + score
                + "_" + TimeUtils.getCurrentTimeInSeconds() + "_voiceRecord.mp3";
    }

    private String getCurrentDataPath() {
        return GJSFileHelper.getUnitDataPath(page);
    }

    /**
     * Reports download progress to the page's downloadMp3State(key, state, percent); other
     * download types are ignored.
     */
    public void onEvent(DownloadEvent e) {
        DownloadInfo info = e.getDownloadInfo();
        int type = info.getDowntype();

        if (type == 3) {// mp3声音文件下载
            int state = info.getState();
            int progress = info.getDownPercent();
            callJSMethod("downloadMp3State('" + info.getKey() + "'," + state + "," + progress + ")");
        }
    }

    /**
     * WebView.loadUrl has to run on the main thread, so calls from other threads are posted there
     * and run later, in order of posting.
     */
    public void callJSMethod(final String jsMethod) {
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

    /**
     * Ringing and off-hook states pause page audio, this page's video and homework video, and stop
     * any recording. Nothing is resumed when the call ends, since every other state is ignored.
     */
    public void onEventMainThread(PhoneState state) {
        switch (state.getState()) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                audioMgr.pausePlayAll();
                if (videoHelper!=null) {
                    videoHelper.pausePlay();
                }
                // 来电时同时暂停作业视频播放
                ContextMgr.getService(IHWVideoMgr.class).pausePlay();

                if(recordMgr != null) {
                    recordMgr.stopRecord(true);
                }
                break;
            default:
                break;
        }
    }

}
