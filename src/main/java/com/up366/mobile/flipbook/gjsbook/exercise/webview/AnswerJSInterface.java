/*
 * Bridges the JavaScript of an exercise page shown in an AnswerWebView to native playback,
 * recording, navigation, storage and network services. The page calls the @JavascriptInterface
 * methods, and the Java side answers by building "javascript:" URLs through callJSMethod, usually
 * naming a callback the page registered or a fixed handler such as onAudioStateChange or
 * HttpClient.onResponse. UI work is posted to the main thread, because the WebView calls these
 * methods on its own bridge thread. The hosting activity drives page lifecycle through the
 * IAnswerActivityCallJs returned by getCallJs, and that lifecycle shares the hasPause, loading and
 * video helper state. setHtmlPath must run before any call that resolves a path against the page's
 * own folder.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.webview;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.log.model.CommonLog;
import com.up366.logic.common.logic.log.model.UploadLog;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.flipbook.db.BookTaskLogV2;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.logic.flipbook.logic.gjsbook.model.AnswerEleAttrInfo;
import com.up366.logic.flipbook.logic.gjsbook.model.BookTaskLogHelper;
import com.up366.logic.flipbook.logic.gjsbook.model.JSSubmitTaskHolder;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.Up366UrlMapper;
import com.up366.mobile.common.task.AutoTaskHelper;
import com.up366.mobile.flipbook.gjsbook.exercise.recorder.SpeechRecordHelper;
import com.up366.mobile.flipbook.gjsbook.exercise.video.AnswerVideoView;
import com.up366.mobile.flipbook.gjsbook.exercise.video.VideoHelper;
import com.up366.mobile.flipbook.gjsbook.exercise.video.VideoHelperNew;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.IAnswerActivityCallJs;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.IAnswerJsCallActivity;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One instance serves one CatalogPage; every relative path, record file and task log it builds is
 * scoped to that page and to the folder of its html file.
 */
public class AnswerJSInterface {

    /**
     * Player view for the newer video flow; it is always hidden in the constructor and only shown
     * by initNewVedioView.
     */
    private final AnswerVideoView videoNew;
    private View video;
    private final CatalogPage page;
    private AnswerWebView webView;
    private IAnswerJsCallActivity callActivity;
    private VideoHelper videoHelper;
    private VideoHelperNew videoHelperNew;
    private ISpeechMgr speechMgr;
    private BookTaskLogHelper bookTaskLogHelper;
    private String taskId;

    /**
     * Lets SpeechRecordHelper push recording results back into the page through this class's own
     * JS call path, so the loaded-page and main-thread checks also apply to it.
     */
    private SpeechRecordHelper.ICallBack recordCallback = new SpeechRecordHelper.ICallBack(){
        @Override
        public void callJsMethod(String jsmethod) {
            callJSMethod(jsmethod);
        }

        @Override
        public void callJsMethod(String jsmethod, Object... params) {
            // The cast passes the received array as the varargs array itself instead of wrapping
            // it as a single argument, so each element fills one format placeholder.
            callJSMethod(jsmethod, (Object[])params);
        }
    };

    private SpeechRecordHelper speechRecordHelper;
    /**
     * Maps an event name chosen by the page to the name of a global JS function; a later
     * registerEvent with the same name replaces the earlier callback.
     */
    private HashMap<String, String> eventMap = new HashMap<>();
    private String timePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Set once either video init method has run, and never cleared here; the no-argument
     * isShowVideo reports it back to the page.
     */
    private boolean isShowVideo = false;
    /**
     * Toggled by the activity through startLoading and stopLoading; onEnterPage reads it to decide
     * whether a finished page load should still fire the page's onEnterPage().
     */
    private boolean loading = false;
    private ISpeechAudioMgr audioMgr = null;

    /**
     * Both video views start hidden, and the user's uuid, organ id and class id are read once
     * here, so a later change of user is not seen by this instance.
     */
    public AnswerJSInterface(CatalogPage page, AnswerWebView webView, IAnswerJsCallActivity callActivity, View video, AnswerVideoView videoNew, Context context) {
        this.video = video;
        this.videoNew = videoNew;
        ViewUtil.gone(video, videoNew);
        this.page = page;
        this.webView = webView;
        this.callActivity = callActivity;
        speechMgr = ContextMgr.getService(ISpeechMgr.class);
        audioMgr = ContextMgr.getService(ISpeechAudioMgr.class);
        speechRecordHelper = new SpeechRecordHelper(context);
        bookTaskLogHelper = new BookTaskLogHelper(page);

        UserInfo uInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        uuid = uInfo.getUuid();
        schoolId = uInfo.getOrganId();
        classId = uInfo.getClassId();
    }

    /**
     * Returns a localized prefix from resources followed by the app version name.
     */
    @JavascriptInterface
    public String getClientInfo() {
        String prefix = webView.getContext().getString(R.string.js_interface_client_info_prefix);
        return prefix + PackageUtils.getVersionName();
    }

    /**
     * The mode decides how mediaSource becomes a file: 1 resolves it against the html folder, 2
     * treats it as a record id and plays that recording, 4 requires an existing absolute path, and
     * any other value except 3 is passed on unchanged.
     */
    @JavascriptInterface
    public int playAudio(String audioPlayerId, String mediaSource, int mode, int seek) {
        // The callback is set again on every call so that state changes of this player reach this
        // page's onAudioStateChange, even if another page set its own callback on the shared
        // manager.
        audioMgr.setCallback(audioCallBack);
        Logger.debug(String.format("playAudio('%s','%s',%d,%d)", audioPlayerId, mediaSource, mode, seek));
        if (mode == 1) {
            String mp3Path = FileUtils.combineFilePath(getCurrentPath(), mediaSource);
            audioMgr.startPlaying(audioPlayerId, mp3Path, seek);
        } else if (mode == 2) {
            // Mode 2 uses the same path that startRecord writes to, so a recording made with id
            // "r1" replays when playAudio is given "r1" with mode 2.
            audioMgr.startPlaying(audioPlayerId, getVoiceRecordPath(mediaSource), seek);
        } else if (mode == 3) {
            Logger.warn("没有实现这个方法。。。");
        } else if(mode == 4){
            // A missing file only shows a toast; nothing is played and the duration lookup below
            // still runs.
            if(!FileHelper.isFileExists(mediaSource)) {
                ToastUtils.showToastMessage("音频文件不存在，不能播放。。。");
            }else {
                audioMgr.startPlaying(audioPlayerId, mediaSource, seek);
            }
        } else {
            audioMgr.startPlaying(audioPlayerId, mediaSource, seek);
        }
        // The duration is read right after starting, so the value depends on what the audio
        // manager knows at that moment.
        return audioMgr.getDuration(audioPlayerId);
    }

    @JavascriptInterface
    public int getAudioCurrentTime(String audioPlayerId) {
        return audioMgr.getCurrentTime(audioPlayerId);
    }

    /**
     * Resumes the player before seeking, so a paused player starts playing from the new position;
     * the result is always 0.
     */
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

    @JavascriptInterface
    public int setVolume(String audioPlayerId, int volume) {
        Logger.debug("SSSSS - js setVolume : " + audioPlayerId);
        audioMgr.setVolume(audioPlayerId, volume);
        return 0;
    }

    /**
     * Turns player state changes into onAudioStateChange calls, passing the media source as an
     * escaped single-quoted string; the two-argument form omits the error code.
     */
    private ISpeechAudioMgr.SpeechAudioCallBack audioCallBack = new ISpeechAudioMgr.SpeechAudioCallBack() {
        @Override
        public void onMediaStateResult(int state) {
        }

        @Override
        public void onMediaStateResult(String mediaSource, int state) {
            callJSMethod("onAudioStateChange('%s',%d)", escapeJsString(mediaSource), state);
        }

        @Override
        public void onMediaStateResult(String mediaSource, int state, int errCode) {
            callJSMethod("onAudioStateChange('%s',%d, %d)", escapeJsString(mediaSource), state, errCode);
        }
    };

    /**
     * Clears hasPause and re-initializes whichever video helpers exist, so a video configured
     * while the page was off-screen gets set up once the page is entered.
     */
    public void initCallBack() {
        Logger.debug("=========== page : " + page.getPageNo());
        hasPause = false;
        if (videoHelper != null) {
            videoHelper.initVideo();
        }
        if (videoHelperNew != null) {
            videoHelperNew.initVideo();
        }
    }

    /**
     * Expects a JSON array of AnswerJSLog objects; an array that fails to parse to anything or is
     * empty is only logged and adds nothing to the task log.
     */
    @JavascriptInterface
    public void submitEleAttr(String answer) {
        Logger.debug("submitEleAttr(answer)");
        List<AnswerEleAttrInfo.AnswerJSLog> ansList = JSON.parseArray(answer, AnswerEleAttrInfo.AnswerJSLog.class);
        if (ansList != null && ansList.size() > 0) {
            bookTaskLogHelper.addAnswers(ansList);
        } else {
            Logger.warn("ldx - submitEleAttr(String answer) : " + answer);
        }
    }

    /**
     * 获取一个不带"-"的 UUID
     */
    @JavascriptInterface
    public String getUUID() {
        // Yields 32 hex characters, because the four dashes of the standard 36-character form are
        // removed.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Always answers "ok", whether or not the keyboard actually changed state.
     */
    @JavascriptInterface
    public String showIMM(boolean show) {
        InputMethodManager imm = (InputMethodManager) Up366Application.getGlobalContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(webView, 1);
        } else {
            imm.hideSoftInputFromWindow(webView.getWindowToken(), 2);
        }
        return "ok";
    }

    /**
     * Records the submission with a fixed percent of 100, then marks the matching catalog task
     * finished with the given score and asks the activity to move on.
     */
    @JavascriptInterface
    public int submitTask(String taskId, String taskNo, float score) {
        Logger.debug("页面submit() 提交");
        bookTaskLogHelper.submitTask(taskNo, score, 100.0F);
        // The chapter's tasks are searched by id; when the chapter is missing, has no tasks or
        // taskId is empty, only the task log and the activity callback run.
        CatalogChapter c = (CatalogChapter) page.getChapterPPage();
        if(null != c && null != c.tasks && !StringUtil.isEmptyOrNull(taskId)){
            for(CatalogChapter task : c.tasks){
                if(taskId.equals(task.obj.getId())){
                    task.obj.setScore(score);
                    task.obj.setIsFinished(1);
                    break;
                }
            }
        }
        callActivity.onSubmitTask();
        return 0;
    }

    /**
     * Same flow as submitTask, with taskNo, score and percent read from one JSON object; the
     * catalog entry is matched against the taskId field last set by submitPageEleInfo, so that
     * call must come first for the entry to be updated.
     */
    @JavascriptInterface
    public int submitTaskV1(String jsonStr) {
        Logger.debug("页面submit() 提交");
        JSSubmitTaskHolder t = JSON.parseObject(jsonStr,JSSubmitTaskHolder.class);
        bookTaskLogHelper.submitTask(t.getTaskNo(), t.getScore(), t.getPercent());
        CatalogChapter c = (CatalogChapter) page.getChapterPPage();
        if(null != c && null != c.tasks && !StringUtil.isEmptyOrNull(taskId)){
            for(CatalogChapter task : c.tasks){
                if(taskId.equals(task.obj.getId())){
                    task.obj.setScore(t.getScore());
                    task.obj.setIsFinished(1);
                    break;
                }
            }
        }
        callActivity.onSubmitTask();
        return 0;
    }

    @JavascriptInterface
    public void callNextPage() {
        callActivity.onSubmitTask();
    }

    /**
     * Inside a chapter, it returns the ids of all the chapter's pages joined with a trailing
     * comma, such as "p1,p2,"; otherwise it returns this page's own id with no comma.
     */
    @JavascriptInterface
    public String getPageIds(){
        String s = null;
        CatalogPage chapter = page.getChapterPPage();
        if(chapter != null && chapter instanceof CatalogChapter){
            CatalogChapter c = (CatalogChapter)chapter;
            StringBuilder sb = new StringBuilder();
            for(CatalogPage p : c.pages){
                sb.append(p.obj.getId()).append(",");
            }
            s = sb.toString();
        }else{
            s = page.obj.getId();
        }
        return s;
    }

    @JavascriptInterface
    public String getBookId(){
        return page.obj.getBookId();
    }

    /**
     * Stores the task id used later by submitTaskV1 and sets the element that the task log will
     * record answers against.
     */
    @JavascriptInterface
    public int submitPageEleInfo(String taskId, String elementId, int elementType) {
        Logger.info("submitPageEleInfo('" + elementId + "','" + elementType + "')");
        this.taskId = taskId;
        bookTaskLogHelper.initPageEleInfo(elementId, elementType);
        return 0;
    }

    /**
     * Persists an opaque string from the page under dataId through the speech manager, stamped
     * with the current time in timePattern.
     */
    @JavascriptInterface
    public int saveData(String data, String dataId) {
        SpeechDataInfo info = new SpeechDataInfo(dataId, data, TimeUtils.getCurrentDateTimeString(timePattern));
        speechMgr.saveOrUpdate(info);
        return 0;
    }

    /**
     * Returns an empty string, never null, when nothing was stored under dataId.
     */
    @JavascriptInterface
    public String loadData(String dataId) {
        SpeechDataInfo info = speechMgr.findById(SpeechDataInfo.class, dataId);
        return info == null ? "" : info.getData();
    }

    /**
     * Builds a JSON object describing this page, with chapterId taken from the parent chapter when
     * one exists and from the page otherwise.
     */
    @JavascriptInterface
    public String loadPageInfo() {
        String bookId = page.obj.getBookId(), chapterId = page.obj.getId(), chapterName = page.obj.getName();
        if (page.getChapterPPage() != null) {
            chapterId = page.getChapterPPage().obj.getId();
            chapterName = page.getChapterPPage().obj.getName();
        }
        String pageId = page.obj.getId(), pageName = page.obj.getName();
        int pageNum = page.obj.getOrderNo();
        // The file name is derived from the page's order number, so order 3 gives "3.html".
        String file = page.obj.getOrderNo() + ".html";

        JSONObject obj = new JSONObject();
        obj.put("chapterId", chapterId);
        obj.put("pageId", pageId);
        obj.put("pageNum", pageNum);
        obj.put("displayname", pageName);
        obj.put("file", file);

        String result = obj.toJSONString();
        Logger.debug("LLLLL - getCurrentPageInfo - result:" + result);
        return result;
    }

    @JavascriptInterface
    public int toast(String msg) {
        ToastUtils.showToastMessage(msg);
        return 0;
    }

    /**
     * The call returns 0 at once; the activity change happens later on the main thread, so the
     * return value confirms nothing about the result.
     */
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
    public int showInput(final String oldText, final String tip) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.showInput("label", oldText, tip);
            }
        });
        return 0;
    }

    @JavascriptInterface
    public boolean isAuthed() {
        return AuthInfo.isAuth();
    }

    @JavascriptInterface
    public int getUserType() {
        return ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype();
    }

    /**
     * Records to this page's per-record wav path and hands the html folder along so that netFile
     * can be resolved against it.
     */
    @JavascriptInterface
    public int startRecord(String recordId, String netFile, int recordType) {
        Logger.debug("SSSSS - startRecord - js startRecord recordId:" + recordId + " netFile:" + netFile + " recordType : " + recordType);
        String voiceRecordPath = getVoiceRecordPath(recordId);
        String curPath = getCurrentPath();
        speechRecordHelper.setCallBack(recordCallback);
        speechRecordHelper.startRecord(recordId, netFile, recordType, voiceRecordPath, curPath);
        return 0;
    }

    @JavascriptInterface
    public int endRecord(String recordId) {
        Logger.debug("SSSSS - js endRecord");
        speechRecordHelper.endRecord(recordId);
        return 0;
    }

    /**
     * An empty source shows a toast and returns -1; otherwise it returns 0 before playback is
     * started.
     */
    @JavascriptInterface
    public int playResVedio(final String videoSrc) {
        if (StringUtils.isEmptyOrNull(videoSrc)) {
            toast("视频地址不存在。");
            return -1;
        }
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                // Sources starting with "http" are played as given, and anything else is joined to
                // the html folder, so "v/a.mp4" becomes "<folder>v/a.mp4".
                if (videoSrc.startsWith("http")) {
                    callActivity.playResVideo(videoSrc);
                } else {
                    callActivity.playResVideo(getCurrentPath() + videoSrc);
                }
            }
        });
        return 0;
    }

    /**
     * Configures the original video helper with the player id, source, poster and on-screen
     * rectangle, creating the helper on first use and reusing it for later calls.
     */
    @JavascriptInterface
    public int initVedioView(final String videoPlayerId, final int left, final int top, final int width, final int height, final String poster, final String videoSrc, String tips) {
        Logger.debug("SSSSS - js initVedioView videoPlayerId:" + videoPlayerId + " left:" + left + " top:" + top + " width:" + width + " height:" + height + " poster:" + poster + " videoSrc:" + videoSrc);
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                String posterPath = getCurrentPath() + poster;
                // A poster containing ".." is resolved against the parent of the html folder: with
                // folder "/a/b/u1/" and poster "../img/p.png", File.getParent gives "/a/b",
                // removing ".." leaves "/img/p.png", and the result is "/a/b/img/p.png".
                if (poster.contains("..")) {
                    File file = new File(getCurrentPath());
                    String parent = file.getParent();
                    posterPath = parent + poster.replace("..", "");
                }
                video.setVisibility(View.VISIBLE);
                if (videoHelper == null) {
                    videoHelper = new VideoHelper(video, webView, AnswerJSInterface.this);
                }
                videoHelper.setVideoId(videoPlayerId);
                videoHelper.setVideoSrc(getCurrentPath() + videoSrc);
                videoHelper.setVideoPost(posterPath);
                videoHelper.setPosition(left, top, width, height);
                isShowVideo = true;
            }
        });
        return 0;
    }

    /**
     * Like initVedioView for the newer helper, which also takes a file id and the book id; a
     * helper that already exists is destroyed before it is reconfigured.
     */
    @JavascriptInterface
    public int initNewVedioView(final String videoPlayerId, final int left, final int top, final int width, final int height, final String poster,
                                final String fileId, final String videoSrc, final String tips) {
        Logger.debug("SSSSS - js initVedioView videoPlayerId:" + videoPlayerId + " left:" + left + " top:" + top + " width:" + width + " height:" + height + " poster:" + poster + " videoSrc:" + videoSrc);
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                String posterPath = getCurrentPath() + poster;
                if (poster.contains("..")) {
                    File file = new File(getCurrentPath());
                    String parent = file.getParent();
                    posterPath = parent + poster.replace("..", "");
                }
                videoNew.setVisibility(View.VISIBLE);
                if (videoHelperNew == null) {
                    videoHelperNew = new VideoHelperNew(videoNew, webView, AnswerJSInterface.this, callActivity, page.obj.getBookId());
                }else{
                    videoHelperNew.destroy();
                }
                videoHelperNew.setVideoId(videoPlayerId);
                videoHelperNew.setVideoSrc(fileId, getCurrentPath() + videoSrc);
                videoHelperNew.setVideoPost(posterPath);
                videoHelperNew.setPosition(left, top, width, height);
                // While the page is paused or stopped, initVideo is put off; initCallBack runs it
                // when the page is entered again.
                if(!hasPause){
                    videoHelperNew.initVideo();
                }
                isShowVideo = true;
            }
        });
        return 0;
    }

    @JavascriptInterface
    public boolean isShowVideo() {
        return isShowVideo;
    }

    /**
     * Posts a visibility change to the newer video helper only; videoPlayerId is not used to pick
     * a player.
     */
    @JavascriptInterface
    public int isShowVideo(final String videoPlayerId, final boolean showFlag) {
        Logger.debug("SSSSS - js isShowVideo showFlag:" + showFlag);
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                videoHelperNew.setVisiable(showFlag);
            }
        });
        return 0;
    }

    @JavascriptInterface
    public int setVideoMute(String videoPlayerId, boolean muteFlag){
        if(videoHelperNew != null){
            videoHelperNew.setVideoMute(videoPlayerId, muteFlag);
        }else{
            Logger.error("call setVideoMute but videoHelperNew == null!");
        }
        return 0;
    }

    /**
     * Falls back to a bundled asset image when the newer helper is absent or returns an empty
     * string, so the page always gets a usable image URL.
     */
    @JavascriptInterface
    public String getVideoImage(String videoPlayerId) {//获取视频截图
        Logger.debug("SSSSS - js getVideoImage :" + videoPlayerId);
        if(videoHelperNew != null){
            String videoImage = videoHelperNew.getVideoImage(videoPlayerId);
            if(!StringUtil.isEmptyOrNull(videoImage)){
                return videoImage;
            }
        }else{
            Logger.error("call getVideoImage but videoHelperNew == null!");
        }
        return "file:///android_asset/default_pic.png";
    }

    /**
     * Pauses both helpers regardless of videoPlayerId, since at most one of each exists per page.
     */
    @JavascriptInterface
    public int pausePlayVideo(String videoPlayerId) {
        Logger.debug("AAAAA - js pausePlayVideo");
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                if(videoHelper != null) {
                    videoHelper.pausePlay();
                }
                if(videoHelperNew != null) {
                    videoHelperNew.pausePlay();
                }
            }
        });
        return 0;
    }

    @JavascriptInterface
    public int resumePlayVideo(String videoPlayerId) {
        Logger.debug("AAAAA - js resumePlayVideo");
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                if(videoHelper != null) {
                    videoHelper.resumeVideo();
                }if(videoHelperNew != null) {
                videoHelperNew.resumeVideo();
            }
            }
        });
        return 0;
    }

    @JavascriptInterface
    public int startPlayVideo(String videoPlayerId) {//开始播放视频
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                if(videoHelperNew != null) {
                    videoHelperNew.startPlayVideo();
                }else{
                    Logger.error("call startPlayVideo but videoHelperNew == null!");
                }
            }
        });
        return 0;
    }

    @JavascriptInterface
    public int stopPlayVideo(String videoPlayerId) {
        Logger.debug("AAAAA - js stopPlayVideo");
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                if(videoHelper != null) {
                    videoHelper.pausePlay();
                }
                if(videoHelperNew != null) {
                    videoHelperNew.pausePlay();
                }
            }
        });
        return 0;
    }

    /**
     * The original helper takes priority; the newer one is asked only when the original was never
     * created, and 0 comes back when neither exists.
     */
    @JavascriptInterface
    public int getVideoCurrentTime(String videoPlayerId) {
        Logger.debug("SSSSS - js getVideoCurrentTime");
        int currentTime = 0;
        if(videoHelper != null) {
            currentTime = videoHelper.getCurrentTime();
        }else if(videoHelperNew != null) {
            currentTime = videoHelperNew.getCurrentTime();
        }
        return currentTime;
    }

    /**
     * Only the newer helper reports a duration; with no newer helper the answer is 0.
     */
    @JavascriptInterface
    public int getVideoDuration(String videoPlayerId) {//获取视频时长
        Logger.debug("SSSSS - js getVideoDuration");
        int duration = 0;
        if(videoHelperNew != null) {
            duration = videoHelperNew.getDuration();
        }
        return duration;
    }

    /**
     * The enable flag is forwarded only when the newer helper already exists at call time;
     * otherwise the call is silently a no-op.
     */
    @JavascriptInterface
    public int activeVideoControl(String videoPlayerId, final boolean enableFlag){
        Logger.debug("SSSSS - js activeVideoControl:" + enableFlag);
        if(videoHelperNew != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    videoHelperNew.setVideoControlEnable(enableFlag);
                }
            });
        }
        return 0;
    }

    @JavascriptInterface
    public int setVideoControlVisible(String videoPlayerId, final boolean enableFlag) {
        Logger.debug("SSSSS - js setVideoControlVisible:" + enableFlag);
        if (videoHelperNew != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    videoHelperNew.setVideoControlVisible(enableFlag);
                }
            });
        }
        return 0;
    }

    /**
     * Starts the app's automatic task processing on demand and returns 0 without waiting for it.
     */
    @JavascriptInterface
    public int manualUploadTask(){
        AutoTaskHelper.doTask();
        return 0;
    }

    /**
     * Sends the "cont" and "refrence" fields of data as essay and ref, then reports back through
     * onDoneCorrect(questionId, response) with both values escaped into single-quoted strings.
     */
    @JavascriptInterface
    public int doCorrect(final String questionId, String data){
        final JSONObject jsObj = JSON.parseObject(data);
        HttpMgrV10.getString("fyapi", new RequestCommon<String>(false) {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("essay", jsObj.getString("cont"));
                params.put("ref", jsObj.getString("refrence"));
            }

            @Override
            public String hanleResponse(ErrInfo errdata, String response) throws Exception {
                callJSMethod("onDoneCorrect('%s','%s')", escapeJsString(questionId), escapeJsString(response));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // On failure the page receives a fixed JSON text with a reqError key in place of
                // the server response, so the page handles both outcomes through the same
                // callback.
                callJSMethod("onDoneCorrect('%s','%s')", escapeJsString(questionId), escapeJsString("{ \"reqError\":\"请求失败！\" }"));
            }
        });
        return 0;
    }

    /**
     * Exposes the lifecycle and callback hooks the hosting activity uses to drive this page.
     */
    public IAnswerActivityCallJs getCallJs() {
        return callJs;
    }

    /**
     * Activity-facing side of the bridge; its lifecycle methods keep hasPause, loading, audio,
     * recording, video and task-log timing in step with the page's visibility.
     */
    private IAnswerActivityCallJs callJs = new IAnswerActivityCallJs() {
        @Override
        public void startLoading() {
            loading = true;
        }

        @Override
        public void stopLoading() {
            loading = false;
        }

        // Pausing stops recording, pauses every audio player and both video helpers, and tells the
        // task log to pause, so nothing keeps playing behind another page.
        @Override
        public void onPause() {
            hasPause = true;
            speechRecordHelper.forceStopAll();
            bookTaskLogHelper.onPause();
            ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();
            if (videoHelper != null) {
                videoHelper.pausePlay();
            }
            if (videoHelperNew != null) {
                videoHelperNew.pausePlay();
            }
        }

        // Unlike onPause, this destroys the newer video helper and stops audio and homework video
        // entirely, so initNewVedioView must run again before that video can play.
        @Override
        public void onStop() {
            hasPause = true;
            if(videoHelper != null) {
                videoHelper.pausePlay();
            }
            if(videoHelperNew != null) {
                videoHelperNew.destroy();
            }
            speechRecordHelper.forceStopAll();
            bookTaskLogHelper.onStop();
            ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
            ContextMgr.getService(IHWVideoMgr.class).stopVideo();
        }

        @Override
        public void onResume() {
            bookTaskLogHelper.onResume();
        }

        // Re-initializes video, points the WebView queue at this page number and marks entry in
        // the task log before telling the page it was entered.
        @Override
        public void onEnterPage() {
            Logger.debug("EEEEEE - onEnterPage - " + page.getPageNo());
            initCallBack();
            webView.getWebViewQuene().setPosition(page.getPageNo());
            bookTaskLogHelper.onEnterPage();
            if (webView.isPageHasLoaded()) {
                callJSMethod("onEnterPage()");
            } else {
                // When the html has not finished loading, the page's onEnterPage() is deferred to
                // the load-finished hook and fires then only if the activity still has loading
                // set.
                webView.setOnFinishedInterface(new AnswerWebView.IOnFinishedInterface() {
                    @Override
                    public void onFinish() {
                        if(loading){
                            callJSMethod("onEnterPage()");
                        }
                    }
                });
            }
        }

        @Override
        public void initCallBack() {
            AnswerJSInterface.this.initCallBack();
        }

        @Override
        public void fullNewVideoScreen() {
            if(videoHelperNew != null){
                videoHelperNew.fullScreen();
            }
        }

        // Moves to the main thread when needed before delegating to the outer callJSMethod.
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

        @Override
        public boolean hasRegisterEvent(String evtBackbtnClick) {
            return AnswerJSInterface.this.hasRegisterEvent(evtBackbtnClick);
        }

        @Override
        public void callRegisterJsEvent(String evtBackbtnClick) {
            AnswerJSInterface.this.callRegisterJsEvent(evtBackbtnClick);
        }

        // Download type 3 reports state and percent to the page through downloadMp3State with the
        // escaped key; type 12 goes to the newer video helper when it exists; other types are
        // ignored.
        @Override
        public void onDownloadEventNotify(DownloadEvent e) {
            DownloadInfo info = e.getDownloadInfo();
            if(info.getDowntype() == 3){
                int state = info.getState();
                int progress = info.getDownPercent();
                callJSMethod("downloadMp3State('%s', %d, %d)", escapeJsString(info.getKey()), state, progress);
            }
            if(info.getDowntype() == 12 && videoHelperNew != null){
                videoHelperNew.downloadEvent(info);
            }
        }
    };

    /**
     * Starts as true so that video set up before the first initCallBack waits until the page is
     * entered.
     */
    private boolean hasPause = true;

    /**
     * 调用JS方法
     */
    public void callJSMethod(String jsMethod, Object... params) {
        // Formats the template with String.format before sending it, so string values must already
        // be escaped and a literal percent sign in the template must be written as "%%".
        callJSMethod(String.format(jsMethod, params));
    }

    /**
     * Escapes backslashes, both quote kinds, CR, LF and the two Unicode line separators so the
     * value fits inside a JS string literal; "a'b" becomes "a\'b". A null input returns null,
     * which String.format then prints as "null".
     */
    private static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Calls made before the page has finished loading are only logged and dropped, never queued,
     * so callers that need delivery must wait for the load.
     */
    public void callJSMethod(final String jsMethod) {
        if (!webView.isPageHasLoaded()) {
            Logger.info("webview not loaded : LLLLL - callJSMethod : " + jsMethod + ";");
        } else if (TaskUtils.isMainThread()) {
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
     * Absolute http or https URLs are used as given; relative ones are resolved against the html
     * folder after removing a leading "./", so "./q2.html" becomes "<folder>q2.html".
     */
    @JavascriptInterface
    public String open(String url, final int mode) {
        String urlStr = url;
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            // Paths that start by going up a folder are refused with a toast and the "noopen"
            // answer, so they never leave the html folder this way.
            if(url.startsWith("..")){
                ToastUtils.showToastMessage("url:" + url);
                return "noopen";
            }
            if (url.startsWith("./")) {
                url = url.substring(2, url.length());
            }
            urlStr = getCurrentPath() + url;
        }
        Logger.debug("-----------urlStr : " + urlStr);
        final String urlStr_ = urlStr;
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                // Mode 0 replaces the current WebView content; any other mode asks the activity to
                // open a separate page, passing this CatalogPage along.
                if (mode == 0) {
                    webView.loadUrl(urlStr_);
                } else {
                    callActivity.openNewPage(urlStr_, page);
                }
            }
        });
        return "open()";
    }


    /**
     * Builds "<unit data path><pageId>/<recordId>_voiceRecord.wav", so record ids are unique only
     * within one page.
     */
    private String getVoiceRecordPath(String recordId) {
        String pageId = page.obj.getId();
        return getCurrentDataPath() + pageId + File.separator + recordId + "_" + "voiceRecord.wav";
    }

    /**
     * Builds a history path that also holds the score and the current time in seconds, so repeated
     * saves for the same record do not overwrite each other.
     */
    private String getSaveRecordPath(String recordId, int score) {
        String pageId = page.obj.getId();
        return getCurrentDataPath() + pageId + File.separator + "history" + File.separator + recordId + "_" + score + "_" + com.up366.common.TimeUtils.getCurrentTimeInSeconds() + "_" + "voiceRecord.mp3";
    }

    private String getCurrentDataPath() {
        return GJSFileHelper.getUnitDataPath(page);
    }

    /**
     * Keeps everything up to and including the last "/", so "/books/u1/3.html" gives "/books/u1/";
     * a path with no slash gives an empty string.
     */
    private String getCurrentPath() {
        return htmlPath.substring(0, htmlPath.lastIndexOf("/") + 1);
    }

    /**
     * Set by the activity through setHtmlPath; it is the base for every relative media, poster and
     * link path.
     */
    private String htmlPath;

    @JavascriptInterface
    public String closePage() {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.closePage();
            }
        });
        return "close";
    }

    @JavascriptInterface
    public void backToCatalog(final String file) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.closeAllPage(file);
            }
        });
    }

    @JavascriptInterface
    public String gotoNextPage() {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.gotoNextPage();
            }
        });
        return "gotoNextPage";
    }

    @JavascriptInterface
    public String gotoPrevPage() {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.gotoPrevPage();
            }
        });
        return "gotoPrevPage";
    }

    /**
     * State 0 enables page sliding, 1 disables it, and any other value changes nothing.
     */
    @JavascriptInterface
    public String disableSlide(final int state) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                if (state == 0) {
                    callActivity.enadbledSlide(true);
                } else if (state == 1) {
                    callActivity.enadbledSlide(false);
                }
            }
        });
        return "disableSlide";
    }

    /**
     * For the given direction, state 1 disables sliding and 0 enables it again; other values are
     * ignored.
     */
    @JavascriptInterface
    public String disableSlideDirection(final int direction, final int state) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                if (state == 0) {
                    callActivity.disableSlideDirection(direction, false);
                } else if (state == 1) {
                    callActivity.disableSlideDirection(direction, true);
                }
            }
        });
        return "disableSlideDirection";
    }

    private int schoolId;
    private int classId;
    private String uuid;

    /**
     * Serializes the parent chapter through JSONChapterInfo and logs how many milliseconds that
     * took.
     */
    @JavascriptInterface
    public String loadChapterInfo() {
        long time = System.currentTimeMillis();
        JSONChapterInfo info = new JSONChapterInfo((CatalogChapter) page.getChapterPPage());
        String result = info.JSONStr();
        Logger.debug("LLLLL - loadChapterInfo - time :" + (System.currentTimeMillis() - time));
        return result;
    }

    @JavascriptInterface
    public String gotoTask(final String taskId, final String pageId, final int mode) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.gotoTask(taskId, pageId, mode);
            }
        });
        return "gotoTask";
    }

    /**
     * Builds JSON text by hand through MessageFormat, taking chapter fields from the parent
     * chapter when one exists and listing every page that shares this page's task id.
     */
    @JavascriptInterface
    public String loadTaskInfo() {
        String bookId = page.obj.getBookId();
        String chapterId = page.obj.getId();
        String chapterName = page.obj.getName();
        if(page.getChapterPPage() != null){
            chapterId = page.getChapterPPage().obj.getId();
            chapterName = page.getChapterPPage().obj.getName();
        }
        String pageId = page.obj.getId();
        String pageName = page.obj.getName();
        int pageNum = page.obj.getOrderNo();
        String file = page.obj.getOrderNo() + ".html";
        String taskId = page.obj.getTaskId();
        // Braces are quoted as '{' and '}' because bare braces are MessageFormat placeholders; {4}
        // sits inside square brackets, so an empty id list produces an empty array.
        String taskTempl = "  '{'\n" +
                "     \"chapterId\" : \"{0}\",  \n" +
                "     \"taskId\"    : \"{1}\",  \n" +
                "     \"order\"     : \"{2}\",  \n" +
                "     \"taskName\"  : \"{3}\",  \n" +
                "     \"pages\"     : [{4}]     \n" +
                "  '}'                          \n";
        return MessageFormat.format(taskTempl, chapterId, taskId, pageNum, pageName, getPageIdsByTaskId(taskId));
    }

    /**
     * The sessionId is returned unchanged so the page can match each HttpClient.onResponse call to
     * its request.
     */
    @JavascriptInterface
    public void requestDataFromServer(final int sessionId, String url) {
        HttpMgrV10.getString(Up366UrlMapper.replaceTarget(url), new RequestCommon<String>() {
            @Override
            public String hanleResponse(ErrInfo errdata, String response) throws Exception {
                return response;
            }

            @Override
            public void onResponse(ErrInfo error, String result) {
                super.onResponse(error, result);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", error.getCode());
                jsonObject.put("info", HttpMsg.coverMsg(error.getCode()));
                jsonObject.put("data", result);
                // The envelope is inserted as a JS object literal, not a quoted string, with code,
                // a message derived from the code, and the raw response text as data.
                callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", error.getCode());
                jsonObject.put("info", HttpMsg.coverMsg(error.getCode()));
                jsonObject.put("data", error.getResponse());
                callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
            }
        });
    }

    /**
     * The request is not sent here: it is queued as an upload log and sent later by the log
     * manager, while the page gets an immediate code 0 "success" whatever the later outcome.
     */
    @JavascriptInterface
    public void submitDataForServer(final int sessionId, String url, final String data) {
        url = Up366UrlMapper.replaceTarget(url);
        RequestCommon<String> requestParam = new RequestCommon<String>() {
            @Override
            public String hanleResponse(ErrInfo errdata, String response) throws Exception {
                return response;
            }

            @Override
            protected void initPostParams(Map<String, String> postParams) {
                super.initPostParams(postParams);
                // Each top-level field of data becomes one post parameter converted with
                // String.valueOf; data that parses to null adds no parameters beyond the defaults.
                JSONObject jsonObject = JSON.parseObject(data);
                if(jsonObject != null){
                    for(Map.Entry<String, Object> entry : jsonObject.entrySet()){
                        postParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        };
        requestParam.setConfigUrl(url);
        ContextMgr.getService(ILogMgr.class).addToQuene(new UploadLog(requestParam));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 0);
        jsonObject.put("info", "success");
        jsonObject.put("data", "");
        callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
    }

    /**
     * Produces a quoted, comma-separated id list for a JSON array: ids a and b build a","b"," and
     * dropping the last two characters plus a leading quote gives "a","b".
     */
    private String getPageIdsByTaskId(String taskId) {
        callActivity.getTreeBookChapter();
        List<CatalogPage> pages = callActivity.getTreeBookChapter().getPages();
        StringBuilder sb = new StringBuilder();
        for (CatalogPage p : pages) {
            if (taskId.equals(p.obj.getTaskId())) {
                sb.append(p.obj.getId()).append("\",\"");
            }
        }
        if (sb.length() == 0) {
            return "";
        }
        return "\"" + sb.substring(0, sb.length() - 2);
    }

    @JavascriptInterface
    public String similarQuestion(final String questionId, final int num) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.similarQuestion(questionId, num);
            }
        });
        return "similarQuestion";
    }

    /**
     * Binds an event name to a JS function name; it is called later through callRegisterJsEvent by
     * native code such as the activity's back button handling.
     */
    @JavascriptInterface
    public String registerEvent(String event, String callback) {
        Logger.debug("registerEvent(" + event + "," + callback + ")");
        eventMap.put(event, callback);
        return "registerEvent";
    }

    @JavascriptInterface
    public String unRegisterEvent(String event) {
        eventMap.remove(event);
        return "unRegisterEvent";
    }

    @JavascriptInterface
    public void redownloadChapter(){
        callActivity.redownloadChapater(page);
    }

    @JavascriptInterface
    public void updateNavigationTitle(final String title) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivity.setTitle(title);
            }
        });
    }

    /**
     * Reports the upload state of every queued task log as a JSON object keyed by task id, so a
     * later log with the same task id replaces an earlier entry.
     */
    @JavascriptInterface
    public String getTasksUploadStatus() {
        List<CommonLog> logs = ContextMgr.getService(ILogMgr.class).getRawTaskList(BookTaskLogV2.class);
        JSONObject jsObj = new JSONObject();
        int code = 0;
        // 超过60秒未更新的上传任务视为被中断
        long time = TimeUtils.getCurrentTimeNtpInSeconds() - 60;
        String info = null;
        int status = 0;
        for (CommonLog log : logs) {
            BookTaskLogV2 obj = JSON.parseObject(log.getInfo(), BookTaskLogV2.class);
            JSONObject jsonObject = new JSONObject();
            code = log.getErrCode();
            info = log.getInfo();
            status = log.getFlag();
            // Raw flags 0 to 2 mean the upload is active, 4 marks a failure with the log's own
            // error details, and any other flag is passed through unchanged with the log's raw
            // info.
            switch (status) {
                case 0:
                case 1:
                case 2:
                    if (log.getUpdateTime() < time) {
                        status = 1;
                        code = -702;
                        info = "上传任务被强制中断";
                    } else {
                        status = 0;
                        code = 0;
                        info = "上传中";
                    }
                    break;
                case 4:
                    status = 1;
                    code = log.getErrCode();
                    info = log.getErrInfo();
                    break;
            }
            jsonObject.put("taskId", obj.getTaskId());
            jsonObject.put("code", code);
            jsonObject.put("info", info);
            jsonObject.put("status", status);
            jsObj.put(obj.getTaskId(), jsonObject);
        }
        return jsObj.toJSONString();
    }

    /**
     * Calls the registered function with no arguments, and does nothing when the event has no
     * callback or an empty one.
     */
    public void callRegisterJsEvent(String event) {
        String callBack = eventMap.get(event);
        if (!StringUtil.isEmptyOrNull(callBack)) {
            callJSMethod(callBack + "()");
        }
    }

    public void callRegisterJsEvent(String event, String params) {
        String callBack = eventMap.get(event);
        if (!StringUtil.isEmptyOrNull(callBack)) {
            // The params text is inserted as is between the parentheses, so the caller must pass
            // valid JS argument syntax that is already escaped.
            callJSMethod(callBack + "(%s)", params);
        }
    }

    /**
     * Only a non-empty registered callback counts, so an event registered with an empty name reads
     * as not registered.
     */
    public boolean hasRegisterEvent(String event) {
        String callBack = eventMap.get(event);
        return !StringUtil.isEmptyOrNull(callBack);
    }

    /**
     * Must be called before any method that resolves paths against the html folder, because
     * getCurrentPath reads this value on every call.
     */
    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }
}
