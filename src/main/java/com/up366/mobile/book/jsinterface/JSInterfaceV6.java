/*
 * Lets JavaScript running in a study-page WebView call native Android features. Each
 * @JavascriptInterface method logs its arguments and then hands the call to a helper (audio,
 * recording, video, text input, page info, key-value data, HTTP, event registration, task logging)
 * or to the hosting activity and study fragment. Some helpers are shared with the V6ExerciseView
 * that owns the WebView (task log, event registration, recording, audio); the others are created
 * per bridge instance. Android runs bridge calls on a WebView background thread, so methods that
 * touch views post their work to the main thread through TaskUtils.postMainTask, while plain
 * lookups return at once. Results reach the script as return values or, for asynchronous work such
 * as essay correction, by a later call to a named JS function on the WebView.
 */
package com.up366.mobile.book.jsinterface;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.up366.common.PackageUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.helper.InputHelper;
import com.up366.mobile.book.helper.TaskUploadStatusHelper;
import com.up366.mobile.book.helper.V6AudioHelper;
import com.up366.mobile.book.helper.V6HttpHelper;
import com.up366.mobile.book.helper.V6PageInfoHelper;
import com.up366.mobile.book.helper.V6RecordHelper;
import com.up366.mobile.book.helper.V6RegisterHelper;
import com.up366.mobile.book.helper.V6VideoHelper;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import java.util.Map;
import java.util.UUID;

public class JSInterfaceV6 {
    /**
     * Hosting activity: used for string resources, starting activities, back navigation, and its
     * content-download, purchase and open-study helpers.
     */
    private final BookStudyActivity context;
    private final V6ExerciseView exerciseView;
    private final StudyPageWebView webView;
    private final CatalogPage page;
    /**
     * Index of this page, passed on when script opens a new page so the page-opening helper knows
     * which page the request came from.
     */
    private final int position;

    private final BookTaskLogHelper bookTaskLogHelper;
    private final V6RegisterHelper registerHelper;
    private final InputHelper inputHelper;
    private final V6PageInfoHelper pageInfoHelper;
    private final DataHelper dataHelper;
    private final V6RecordHelper recordHelper;
    private final V6AudioHelper audioHelper;
    /**
     * Public, unlike the other helpers, so code that holds this bridge can reach the video helper
     * directly.
     */
    public final V6VideoHelper videoHelper;
    private final V6HttpHelper httpHelper;

    /**
     * Reads the binding and helpers from exerciseView, so that view must already have built its
     * binding (b) and its task-log, register, record and audio helpers. A null there only shows up
     * later, as a failure on the first script call that uses it. The webView field is set before
     * InputHelper and V6HttpHelper are built because both take it.
     */
    public JSInterfaceV6(final BookStudyActivity context, final V6ExerciseView exerciseView,
                         final CatalogPage page, final int position) {
        this.context = context;
        this.exerciseView = exerciseView;
        this.webView = exerciseView.b.webView;
        this.page = page;
        this.position = position;
        this.bookTaskLogHelper = exerciseView.bookTaskLogHelper;
        this.registerHelper = exerciseView.registerHelper;
        this.inputHelper = new InputHelper(webView);
        this.pageInfoHelper = new V6PageInfoHelper(context, page);
        this.dataHelper = new DataHelper();
        this.recordHelper = exerciseView.recordHelper;
        this.audioHelper = exerciseView.audioHelper;
        // The video helper gets exerciseView.dataHelper, not the DataHelper created above. Data
        // that script stores through saveData goes to a different instance from the one the video
        // helper sees.
        this.videoHelper = new V6VideoHelper(context, exerciseView.b.video, exerciseView.b.webView,
                exerciseView.dataHelper, page);
        this.httpHelper = new V6HttpHelper(webView);
    }

    @JavascriptInterface
    public String getClientInfo(){
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getClientInfo - ");
        // Version text is a resource prefix followed directly by the app's version name.
        return context.getString(R.string.js_interface_client_info_prefix) + PackageUtils.getVersionName();
    }

    // 播放音频 返回ID
    @JavascriptInterface
    public int playAudio(String audioPlayerId, String mediaSource, int mode, int seek) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - playAudio - audioPlayerId = [" + audioPlayerId + "], " +
                "mediaSource = [" + mediaSource + "], mode = [" + mode + "], seek = [" + seek + "]");
        // The returned int comes from the audio helper; script passes it back as audioPlayerId to
        // the other audio methods.
        return audioHelper.playAudio(audioPlayerId, mediaSource, mode, seek);
    }

    @JavascriptInterface
    public int playAudioWithParams(String params) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - playAudioWithParams - params = [" + params + "]");
        return audioHelper.playAudioWithParams(params);
    }

    @JavascriptInterface
    public int getAudioCurrentTime(String audioPlayerId) {
        // Read before logging so the log line shows the value actually returned to script.
        int currentTime = audioHelper.getCurrentTime(audioPlayerId);
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getAudioCurrentTime - audioPlayerId = [" + audioPlayerId + "], time = [" + currentTime + "]");
        return currentTime;
    }

    @JavascriptInterface
    public void seekPlayAudio(String audioPlayerId, int position) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - seekPlayAudio - audioPlayerId = [" + audioPlayerId + "], position = [" + position + "]");
        audioHelper.seekPlay(audioPlayerId, position);
    }

    @JavascriptInterface
    public void pausePlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - pausePlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.pausePlay(audioPlayerId);
    }

    @JavascriptInterface
    public void resumePlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - resumePlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.resumePlaying(audioPlayerId);
    }

    @JavascriptInterface
    public void stopPlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - stopPlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.stopPlay(audioPlayerId);
    }

    @JavascriptInterface
    public void setVolume(String audioPlayerId, int volume) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - setVolume - audioPlayerId = [" + audioPlayerId + "], volume = [" + volume + "]");
        audioHelper.setVolume(audioPlayerId, volume);
    }

    @JavascriptInterface
    public void submitEleAttr(String answer) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - submitEleAttr - answer = [" + answer + "]");
        bookTaskLogHelper.submitEleAttr(answer);
    }

    @JavascriptInterface
    public String getUUID() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getUUID - ");
        // A random UUID with every hyphen removed, so the 36-character form (8-4-4-4-12 groups)
        // becomes 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    @JavascriptInterface
    public void showIMM(boolean show) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - showIMM - show = [" + show + "]");
        inputHelper.showIMM(show);
    }

    @JavascriptInterface
    public void submitTask(String taskId, String taskNo, float score) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - submitTask - taskId = [" + taskId + "], taskNo = [" + taskNo + "], score = [" + score + "]");
        // The score goes through unchanged and a fixed 100 is passed beside it, along with this
        // page.
        bookTaskLogHelper.submitTask(taskId, taskNo, score, 100, page);
    }

    @JavascriptInterface
    public void submitTaskV1(String jsonStr) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - submitTaskV1 - jsonStr = [" + jsonStr + "]");
        bookTaskLogHelper.submitTaskV1(jsonStr, page);
    }

    @JavascriptInterface
    public void callNextPage() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - callNextPage - ");
    }

    @JavascriptInterface
    public String getPageIds() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getPageIds - ");
        return pageInfoHelper.getPageIds();
    }

    @JavascriptInterface
    public String getBookId() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getBookId - ");
        // Read straight from the page's chapter info, without going through the page-info helper.
        return page.obj.getBookId();
    }

    @JavascriptInterface
    public void submitPageEleInfo(String taskId, String elementId, int elementType) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - submitPageEleInfo - taskId = [" + taskId + "], elementId = [" + elementId + "], elementType = [" + elementType + "]");
    }

    @JavascriptInterface
    public void saveData(String data, String dataId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - saveData - dataId = [" + dataId + "], data = [" + data + "]");
        // Script passes (data, dataId) but the helper takes (dataId, data); keep this order if
        // either signature changes.
        dataHelper.saveData(dataId, data);
    }

    @JavascriptInterface
    public String loadData(String dataId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - loadData - dataId = [" + dataId + "]");
        // Looks up the same DataHelper instance that saveData writes to, so data persists only as
        // long as this bridge instance lives.
        return dataHelper.loadData(dataId);
    }

    @JavascriptInterface
    public String loadPageInfo() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - loadPageInfo - ");
        return pageInfoHelper.loadPageInfo();
    }

    @JavascriptInterface
    public void toast(String msg) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - toast - msg = [" + msg + "]");
        ToastUtils.show(msg);
    }

    @JavascriptInterface
    public void hideBackBtn(boolean isHide) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - hideBackBtn - isHide = [" + isHide + "]");
        // The title bar is a view, so the change is posted to the main thread. showBack gets the
        // negation: isHide true hides the back button.
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.b.titleBar.showBack(!isHide));
    }

    /**
     * 作业功能文字输入弹框
     */
    @JavascriptInterface
    public void showInput(String oldText, String tip) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - showInput - oldText = [" + oldText + "], tip = [" + tip + "]");
        // The input dialog is a view, so it is posted to the main thread rather than built on the
        // bridge thread.
        TaskUtils.postMainTask(() -> inputHelper.showInput(oldText, tip));
    }

    @JavascriptInterface
    public boolean isAuthed() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - isAuthed - ");
        return Auth.isAuth();
    }

    @JavascriptInterface
    public int getUserType() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getUserType - ");
        // Numeric user type taken from the current authenticated user's info.
        return Auth.getUserInfo().getUtype();
    }

    @JavascriptInterface
    public String getUserInfo() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getUserInfo - ");
        return pageInfoHelper.getUserInfo();
    }

    @JavascriptInterface
    public void startRecord(String recordId, String netFile, int recordType) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - startRecord - recordId = [" + recordId + "], netFile = [" + netFile + "], recordType = [" + recordType + "]");
        recordHelper.startRecord(recordId, netFile, recordType);
    }

    @JavascriptInterface
    public void startRecordWithParams(String params) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - startRecordWithParams - params = [" + params + "]");
        recordHelper.startRecordWithParams(params);
    }

    @JavascriptInterface
    public void endRecord(String recordId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - endRecord - recordId = [" + recordId + "]");
        recordHelper.endRecord(recordId);
    }

    @JavascriptInterface
    public void playResVedio(String videoSrc) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - playResVedio - videoSrc = [" + videoSrc + "]");
        videoHelper.playResVedio(videoSrc);
    }

    @JavascriptInterface
    public String getAsecResult(String recordId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getAsecResult - recordId = [" + recordId + "]");
        // Returns whatever result string the record helper holds for this recordId.
        return recordHelper.getAsecResult(recordId);
    }

    @JavascriptInterface
    public int delAsecResult(String recordId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - delAsecResult - recordId = [" + recordId + "]");
        // Always returns 0 after the delete call, whatever the helper did.
        recordHelper.deleteByRecordId(recordId);
        return 0;
    }

    @JavascriptInterface
    public void initVedioView(String videoPlayerId, int left, int top, int width, int height, String poster, String videoSrc, String tips) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - initVedioView - videoPlayerId = [" + videoPlayerId + "], left = [" + left + "], top = [" + top + "], width = [" + width + "], height = [" + height + "], poster = [" + poster + "], videoSrc = [" + videoSrc + "], tips = [" + tips + "]");
        // Layout values from the page go to the helper unchanged; posted because the helper
        // creates and places views.
        TaskUtils.postMainTask(() -> videoHelper.initVideoView(videoPlayerId, left, top, width, height, poster, videoSrc, tips));
    }

    @JavascriptInterface
    public void initNewVedioView(String videoPlayerId,int left, int top,
                                 int width,int height,String poster, String fileId, String videoSrc, String tips) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - initNewVedioView - videoPlayerId = [" + videoPlayerId + "], left = [" + left + "], top = [" + top + "], width = [" + width + "], height = [" + height + "], poster = [" + poster + "], fileId = [" + fileId + "], videoSrc = [" + videoSrc + "], tips = [" + tips + "]");
        // Same as initVedioView, but also passes a fileId to the helper's newer init method.
        TaskUtils.postMainTask(() -> videoHelper.initNewVideoView(videoPlayerId, left, top, width, height, poster, fileId, videoSrc, tips));
    }

    @JavascriptInterface
    public boolean isShowVideo() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - isShowVideo - ");
        // Script tells the two isShowVideo overloads apart by argument count: this form with no
        // arguments reports visibility, the two-argument form sets it.
        return videoHelper.isShowVideo();
    }

    @JavascriptInterface
    public void isShowVideo(String videoPlayerId, boolean showFlag) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - isShowVideo - videoPlayerId = [" + videoPlayerId + "], showFlag = [" + showFlag + "]");
        // Visibility is set on the helper's single video view; videoPlayerId is only logged.
        TaskUtils.postMainTask(() -> videoHelper.setVisiable(showFlag));
    }

    @JavascriptInterface
    public void setVideoMute(String videoPlayerId, boolean muteFlag) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - setVideoMute - videoPlayerId = [" + videoPlayerId + "], muteFlag = [" + muteFlag + "]");
        videoHelper.setVideoMute(videoPlayerId, muteFlag);
    }

    @JavascriptInterface
    public String getVideoImage(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getVideoImage - videoPlayerId = [" + videoPlayerId + "]");
        // Returned synchronously on the bridge thread, unlike the playback controls, which are
        // posted.
        return videoHelper.getVideoImage(videoPlayerId);
    }

    @JavascriptInterface
    public void pausePlayVideo(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - pausePlayVideo - videoPlayerId = [" + videoPlayerId + "]");
        TaskUtils.postMainTask(() -> videoHelper.pausePlayVideo(videoPlayerId));
    }

    @JavascriptInterface
    public void resumePlayVideo(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - resumePlayVideo - videoPlayerId = [" + videoPlayerId + "]");
        TaskUtils.postMainTask(() -> videoHelper.resumePlayVideo(videoPlayerId));
    }

    @JavascriptInterface
    public void startPlayVideo(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - startPlayVideo - videoPlayerId = [" + videoPlayerId + "]");
        TaskUtils.postMainTask(() -> videoHelper.startPlayVideo(videoHelper));
    }

    @JavascriptInterface
    public void stopPlayVideo(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - stopPlayVideo - videoPlayerId = [" + videoPlayerId + "]");
        TaskUtils.postMainTask(() -> videoHelper.stopPlayVideo(videoPlayerId));
    }

    @JavascriptInterface
    public int getVideoCurrentTime(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getVideoCurrentTime - videoPlayerId = [" + videoPlayerId + "]");
        // Position and duration are read directly on the bridge thread; the value comes back as
        // whatever int the helper reports.
        return videoHelper.getVideoCurrentTime(videoPlayerId);
    }

    @JavascriptInterface
    public int getVideoDuration(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getVideoDuration - videoPlayerId = [" + videoPlayerId + "]");
        return videoHelper.getVideoDuration(videoPlayerId);
    }

    @JavascriptInterface
    public void activeVideoControl(String videoPlayerId, boolean enableFlag) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - activeVideoControl - videoPlayerId = [" + videoPlayerId + "], enableFlag = [" + enableFlag + "]");
        // Only enableFlag reaches the helper; videoPlayerId appears only in the log.
        TaskUtils.postMainTask(() -> videoHelper.activeVideoControl(enableFlag));
    }

    @JavascriptInterface
    public void setVideoControlVisible(String videoPlayerId, boolean enableFlag) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - setVideoControlVisible - videoPlayerId = [" + videoPlayerId + "], enableFlag = [" + enableFlag + "]");
        TaskUtils.postMainTask(() -> videoHelper.setVideoControlVisible(videoPlayerId, enableFlag));
    }

    @JavascriptInterface
    public void manualUploadTask() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - manualUploadTask - ");
        OpLog.report("JSInterfaceV6", "manualUploadTask");
        // The log manager's try counter is decreased first, then its batch queue is started, so
        // the upload that script triggers begins with the counter already changed.
        Auth.cur().logMgr().decreaseTryCount();
        Auth.cur().logMgr().startBatchQuene();
    }

    @JavascriptInterface
    public void doCorrect(final String questionId, final String json) {
        OpLog.report("JSInterfaceV6", "doCorrect");

        // The payload must be a JSON object; its "cont" and "refrence" keys (spelled as here)
        // become the "essay" and "ref" form fields.
        final JSONObject jsObj = JSON.parseObject(json);
        // The endpoint is fixed in code, not supplied by the page.
        final String url = "http://assess.example/essay/assess/api";

        HttpUtilsUp.post(new RequestParams<String>(url, false) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("essay", jsObj.getString("cont"));
                params.put("ref", jsObj.getString("refrence"));
            }

            @Override
            public void onResponse(Response response, String answers) {
                // On a failed request the script still gets a reply: a small JSON text with a
                // reqError key takes the place of the server answer. Both arguments go through
                // toJsString, so onDoneCorrect always receives two JS string literals, the
                // question id and JSON text that the script must parse itself.
                if (response.isError()) {
                    webView.callJSMethod("onDoneCorrect(%s,%s)", toJsString(questionId), toJsString("{ \"reqError\":\"请求失败！\" }"));
                } else {
                    webView.callJSMethod("onDoneCorrect(%s,%s)", toJsString(questionId), toJsString(answers));
                }
            }
        });
    }

    private static String toJsString(String value) {
        return JSON.toJSONString(value, SerializerFeature.BrowserCompatible, SerializerFeature.WriteMapNullValue);
    }

    /**
     * 打开新的page页面
     */
    @JavascriptInterface
    public void open(String url, int mode) {
        OpLog.report("JSInterfaceV6", "open");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - open - url = [" + url + "], mode = [" + mode + "]");
        // The WebView's current directory and this page's position go with the url and mode to the
        // study fragment's page-opening helper.
        String currentDir = webView.getCurrentDir();
        exerciseView.studyFragment.openNewPageHelper.openPage(url, mode, currentDir, position);
    }

    @JavascriptInterface
    public void closePage() {
        OpLog.report("JSInterfaceV6", "closePage");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - closePage - ");
        // All of this runs on the main thread, because it reads fragment state and triggers back
        // navigation.
        TaskUtils.postMainTask(() -> {
            // curFragment and the current exercise view are checked for null separately, since
            // either may be missing. EVT_BACKBTN_CLICK is removed from both before onBackPressed
            // runs.
            if (exerciseView.studyFragment.curFragment != null)
                exerciseView.studyFragment.curFragment.view.registerHelper.unRegister("EVT_BACKBTN_CLICK");
            V6ExerciseView currentExerciseView = exerciseView.studyFragment.getCurrentExerciseView();
            if (currentExerciseView != null)
                currentExerciseView.registerHelper.unRegister("EVT_BACKBTN_CLICK");
            context.onBackPressed();
        });
    }

    @JavascriptInterface
    public void backToCatalog(String file) {
        OpLog.report("JSInterfaceV6", "backToCatalog");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - backToCatalog - file = [" + file + "]");
        // The file argument is only logged; closing to the catalog takes no input from it.
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.openNewPageHelper.closeToCatalog());
    }

    @JavascriptInterface
    public void gotoNextPage() {
        OpLog.report("JSInterfaceV6", "gotoNextPage");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - gotoNextPage - ");
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.gotoNextPage());
    }

    @JavascriptInterface
    public void gotoPrevPage() {
        OpLog.report("JSInterfaceV6", "gotoPrevPage");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - gotoPrevPage - ");
        // Posted twice, so the page change runs only after the main thread has worked through the
        // tasks queued ahead of the inner post.
        TaskUtils.postMainTask(() -> TaskUtils.postMainTask(() -> exerciseView.studyFragment.gotoPrevPage()));
    }

    /**
     * @param state 0 允许翻页，1 不允许翻页
     */
    @JavascriptInterface
    public void disableSlide(int state) {
        OpLog.report("JSInterfaceV6", "disableSlide");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - disableSlide - state = [" + state + "]");
        // Only state 0 makes the pager scrollable. Any other value disables it, so 1 and 2 both
        // block paging.
        exerciseView.studyFragment.b.viewPager.setScrollable(state == 0);
    }

    /**
     * @param direction 0 左，1 右
     * @param state     0 允许翻页，1 不允许翻页
     */
    @JavascriptInterface
    public void disableSlideDirection(int direction, int state) {
        OpLog.report("JSInterfaceV6", "disableSlideDirection");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - disableSlideDirection - direction = [" + direction + "], state = [" + state + "]");
        // Direction 0 means left and any other value means right. Only state 1 disables the slide,
        // so a state of 2 would enable it.
        if (direction == 0) {
            exerciseView.studyFragment.b.viewPager.disableLeftSlide(state == 1);
        } else {
            exerciseView.studyFragment.b.viewPager.disableRightSlide(state == 1);
        }
    }

    @JavascriptInterface
    public String loadBookInfo() {
        Logger.info("TAG - 2018/8/30 - JSInterfaceV6 - loadBookInfo - ");
        OpLog.report("JSInterfaceV6", "loadBookInfo");
        return pageInfoHelper.loadBookInfo();
    }


    @JavascriptInterface
    public String loadChapterInfo() {
        OpLog.report("JSInterfaceV6", "loadChapterInfo");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - loadChapterInfo - ");
        return pageInfoHelper.loadChapterInfo();
    }

    @JavascriptInterface
    public void gotoTask(String taskId, String pageId, int mode) {
        // Every argument goes to the online op log as well as the local log, so jumps between
        // tasks can be traced remotely.
        OpLog.report("JSInterfaceV6", "gotoTask - taskId = [" + taskId + "], pageId = [" + pageId + "], mode = [" + mode + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - gotoTask - taskId = [" + taskId + "], pageId = [" + pageId + "], mode = [" + mode + "]");
        // Posted because the jump changes the fragment's pages.
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.gotoTask(taskId, pageId, mode));
    }

    @JavascriptInterface
    public String loadTaskInfo() {
        OpLog.report("JSInterfaceV6", "loadTaskInfo - ");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - loadTaskInfo - ");
        return pageInfoHelper.loadTaskInfo();
    }

    @JavascriptInterface
    public void requestDataFromServer(int sessionId, String url) {
        OpLog.report("JSInterfaceV6", "requestDataFromServer - sessionId = [" + sessionId + "], url = [" + url + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - requestDataFromServer - sessionId = [" + sessionId + "], url = [" + url + "]");
        // The sessionId goes to the helper with the url, for a direct request.
        httpHelper.httpSend(sessionId, url);
    }

    @JavascriptInterface
    public void submitDataForServer(int sessionId, String url, String data) {
        OpLog.report("JSInterfaceV6", "submitDataForServer - sessionId = [" + sessionId + "], url = [" + url + "], data = [" + data + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - submitDataForServer - sessionId = [" + sessionId + "], url = [" + url + "], data = [" + data + "]");
        // Unlike requestDataFromServer, this goes through the helper's queue method and also
        // carries a body.
        httpHelper.httpSendToQueue(sessionId, url, data);
    }

    @JavascriptInterface
    public void similarQuestion(String questionId, int num) {
        OpLog.report("JSInterfaceV6", "similarQuestion - questionId = [" + questionId + "], num = [" + num + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - similarQuestion - questionId = [" + questionId + "], num = [" + num + "]");
        // Opens a separate exercise screen in "similar" mode. Its data is a JSON string with
        // questionId plus this page's bookId and taskId; num is only logged. Because context is an
        // Activity, no new-task flag is needed to start it.
        Intent intent = new Intent(context, ExerciseHtmlActivity.class);
        intent.putExtra("exercise_type", "similar");
        JSONObject object = new JSONObject();
        object.put("questionId", questionId);
        object.put("bookId", page.obj.getBookId());
        object.put("taskId", page.obj.getTaskId());
        intent.putExtra("exercise_data", object.toJSONString());
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void registerEvent(String event, String callback) {
        OpLog.report("JSInterfaceV6", "registerEvent - event = [" + event + "], callback = [" + callback + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - registerEvent - event = [" + event + "], callback = [" + callback + "]");
        // registerHelper is the exerciseView's own instance, so registrations outlive this bridge
        // and are seen wherever that view's helper is used, for example the EVT_BACKBTN_CLICK
        // removal in closePage.
        registerHelper.register(event, callback);
    }

    @JavascriptInterface
    public void unRegisterEvent(String event) {
        OpLog.report("JSInterfaceV6", "unRegisterEvent - event = [" + event + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - unRegisterEvent - event = [" + event + "]");
        registerHelper.unRegister(event);
    }

    /**
     * 重新下载本课程内容
     */
    @JavascriptInterface
    public void redownloadChapter() {
        OpLog.report("JSInterfaceV6", "redownloadChapter - ");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - redownloadChapter - ");
        // If this page's chapter info is itself content it is downloaded again; otherwise the
        // chapter of the content page that getContentPPage returns is used.
        ChapterInfo chapter = page.obj.isContent() ? page.obj : page.getContentPPage().obj;
        // Handed to the activity's download helper, so the whole chapter is fetched again, not
        // just this page.
        context.contentDownloadHelper.downloadContent(chapter);
    }

    @JavascriptInterface
    public void updateNavigationTitle(String title) {
        OpLog.report("JSInterfaceV6", "updateNavigationTitle - title = [" + title + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - updateNavigationTitle - title = [" + title + "]");
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.b.titleBar.setTitle(title));
    }

    @JavascriptInterface
    public void writeJSErrorLog(String message) {
        // Script errors are recorded twice: once in the online op log and once in the local error
        // log with a JS-LOG: prefix.
        OpLog.report("JSInterfaceV6 - writeJSErrorLog", message);
        Logger.error("JS-LOG:" + message);
    }

    @JavascriptInterface
    public String getTasksUploadStatus() {
        OpLog.report("JSInterfaceV6", "getTasksUploadStatus - ");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getTasksUploadStatus - ");
        // Comes from a static helper, so the status does not depend on this page or bridge
        // instance.
        return TaskUploadStatusHelper.get();
    }

    @JavascriptInterface
    public void hideTbsVideoFullscreenButton() {
        OpLog.report("JSInterfaceV6", "hideTbsVideoFullscreenButton - ");
        Logger.info("TAG - 2018/8/8 - JSInterfaceV6 - hideTbsVideoFullscreenButton - ");
        // Called directly on the bridge thread, not posted to the main thread like other view
        // changes here.
        webView.hideTbsVideoFullscreenButton();
    }

    @JavascriptInterface
    public void buyBook(int productId) {
        Logger.info("TAG - 2018/8/30 - JSInterfaceV6 - buyBook - productId = [" + productId + "]");
        OpLog.report("JSInterfaceV6", "buyBook - productId = [" + productId + "]");
        // The purchase flow is started on the main thread through the activity's buy helper, with
        // the product id from script.
        TaskUtils.postMainTask(() -> context.buyBookHelper.buy(productId));
    }

    @JavascriptInterface
    public void skipToAppointPage(String chapterId, String pageId) {
        Logger.info("TAG - 2018/10/15 - JSInterfaceV6 - skipToAppointPage - chapterId = [" + chapterId + "], pageId = [" + pageId + "]");
        // The activity's open-study helper is called with a fixed 1 as its third argument.
        TaskUtils.postMainTask(() -> context.bookOpenStudyHelper.study(chapterId, pageId, 1));
    }

}
