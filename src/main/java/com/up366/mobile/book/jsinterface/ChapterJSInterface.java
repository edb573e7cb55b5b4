/*
 * Exposes native features to the JavaScript of a chapter page in a WebView. Each
 * @JavascriptInterface method logs its arguments, then hands the call to a helper, to the hosting
 * BookStudyActivity, or to the chapter fragment. Audio, stored data, keyboard input and client
 * info go to helpers created in the constructor. HTTP requests and event callbacks go through the
 * httpHelper and registerHelper owned by the fragment, so events the page registers here are the
 * same ones deleteChapter fires. Android runs these methods off the main thread, so calls that
 * touch views or open screens are wrapped in TaskUtils.postMainTask.
 */
package com.up366.mobile.book.jsinterface;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.download.DownloadManager;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.ChapterHtmlContentFragment;
import com.up366.mobile.book.fragment.view.video.AnswerVideoView;
import com.up366.mobile.book.helper.AppInfoHelper;
import com.up366.mobile.book.helper.ChapterAudioHelper;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.helper.InputHelper;
import com.up366.mobile.book.helper.TaskUploadStatusHelper;
import com.up366.mobile.book.helper.V6AudioHelper;
import com.up366.mobile.book.helper.V6ExerciseOpenHelper;
import com.up366.mobile.book.helper.V6HttpHelper;
import com.up366.mobile.book.helper.V6RegisterHelper;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("unused")
public class ChapterJSInterface {

    /**
     * Supplies the page-opening helper and the title bar and refresh layout that the page can
     * change.
     */
    private final ChapterHtmlContentFragment chapterFragment;
    private final StudyPageWebView webView;
    private final V6AudioHelper audioHelper;
    private final AnswerVideoView videoView;
    private final V6HttpHelper httpHelper;
    private final V6RegisterHelper registerHelper;
    private final DataHelper dataHelper;
    private final InputHelper inputHelper;
    private final AppInfoHelper appInfoHelper;
    private final V6ExerciseOpenHelper openHelper;
    /**
     * Host activity. Book data and the download, purchase and study-navigation helpers are read
     * from its fields on every call and are not cached here.
     */
    private final BookStudyActivity context;

    /**
     * Copies the web view, the video view and the two shared helpers from the fragment once into
     * final fields. The fragment's binding b and those helpers must therefore already exist when
     * this is constructed, because they are never read again.
     */
    public ChapterJSInterface(BookStudyActivity context, ChapterHtmlContentFragment chapterFragment) {
        this.context = context;
        webView = chapterFragment.b.webView;
        videoView = chapterFragment.b.videoView;
        registerHelper = chapterFragment.registerHelper;
        httpHelper = chapterFragment.httpHelper;
        this.chapterFragment = chapterFragment;
        appInfoHelper = new AppInfoHelper(context, webView);
        audioHelper = new ChapterAudioHelper(webView, context);
        dataHelper = new DataHelper();
        inputHelper = new InputHelper(webView);
        openHelper = new V6ExerciseOpenHelper(context);
    }

    @JavascriptInterface
    public String getClientInfo() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getClientInfo - ");
        return appInfoHelper.getClientInfo();
    }

    @JavascriptInterface
    public int playAudio(String audioPlayerId, String mediaSource, int mode, int seek) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - playAudio - audioPlayerId = [" + audioPlayerId + "], mediaSource = [" + mediaSource + "], " +
                "mode = [" + mode + "], seek = [" + seek + "]");
        // Returns the helper's int result unchanged to the page.
        return audioHelper.playAudio(audioPlayerId, mediaSource, mode, seek);
    }

    @JavascriptInterface
    public int getAudioCurrentTime(String audioPlayerId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getAudioCurrentTime - audioPlayerId = [" + audioPlayerId + "]");
        return audioHelper.getCurrentTime(audioPlayerId);
    }

    @JavascriptInterface
    public int seekPlayAudio(String audioPlayerId, int position) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - seekPlayAudio - audioPlayerId = [" + audioPlayerId + "], position = [" + position + "]");
        // Resume is called before seek, so the seek applies to a player that has just been told to
        // play. The method always returns 0, whatever either call does.
        audioHelper.resumePlaying(audioPlayerId);
        audioHelper.seekPlay(audioPlayerId, position);
        return 0;
    }

    @JavascriptInterface
    public void pausePlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - pausePlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.pausePlay(audioPlayerId);
    }

    @JavascriptInterface
    public void resumePlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - resumePlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.resumePlaying(audioPlayerId);
    }

    @JavascriptInterface
    public void stopPlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - stopPlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.stopPlay(audioPlayerId);
    }

    @JavascriptInterface
    public String getUUID() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getUUID - ");
        // Strips the four dashes from a random UUID and leaves 32 hex characters, e.g.
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    @JavascriptInterface
    public int saveData(String data, String dataId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - saveData - data = [" + data + "], dataId = [" + dataId + "]");
        // The page passes (data, dataId), but DataHelper takes the id first, so keep this swap if
        // either side changes. Always returns 0.
        dataHelper.saveData(dataId, data);
        return 0;
    }

    @JavascriptInterface
    public String loadData(String dataId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - loadData - dataId = [" + dataId + "]");
        return dataHelper.loadData(dataId);
    }

    @JavascriptInterface
    public void toast(String msg) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - toast - msg = [" + msg + "]");
        ToastUtils.show(msg);
    }

    @JavascriptInterface
    public void showIMM(boolean show) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - showIMM - show = [" + show + "]");
        inputHelper.showIMM(show);
    }

    @JavascriptInterface
    public void showInput(String oldText, String tip) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - showInput - oldText = [" + oldText + "], tip = [" + tip + "]");
        inputHelper.showInput(oldText, tip);
    }

    @JavascriptInterface
    public boolean isAuthed() {
        return Auth.isAuth();
    }

    @JavascriptInterface
    public int getUserType() {
        // Returns the current user's type code exactly as UserInfo stores it.
        return Auth.getUserInfo().getUtype();
    }

    @JavascriptInterface
    public String getUserInfo() {
        UserInfo userInfo = Auth.getUserInfo();
        // Only four fields are exposed, under the key names the page reads: userUUid, uid,
        // userName and realName. Their exact casing must match the JS side.
        JSONObject object = new JSONObject();
        object.put("userUUid", userInfo.getUuid());
        object.put("uid", userInfo.getUid());
        object.put("userName", userInfo.getUsername());
        object.put("realName", userInfo.getRealname());
        return object.toJSONString();
    }

    @JavascriptInterface
    public String getBookInfo() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getBookInfo - ");
        return context.bookChapterInfo.getHtmlJsonStr();
    }

    @JavascriptInterface
    public String getBookId() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getBookId - ");
        return context.book.getBookId();
    }

    @JavascriptInterface
    public String getLatestStudyInfo() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getLatestStudyInfo - ");
        return context.bookStudyInfoHelper.getLatestStudyInfo();
    }

    @JavascriptInterface
    public void downloadChapter(String chapterId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - downloadChapter - chapterId = [" + chapterId + "]");

        // A chapter id not found in the activity's chapter info is ignored, and no reply goes to
        // the page.
        CatalogChapter chapter = context.bookChapterInfo.getChapter(chapterId);
        if (chapter != null) {
            context.contentDownloadHelper.downloadContentFromJS(chapter.getObj());
        }
    }

    @JavascriptInterface
    public void pauseDownloadChapter(String chapterId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - pauseDownloadChapter - chapterId = [" + chapterId + "]");
        // The chapter id is only logged; every active download is paused, not just this chapter's.
        DownloadManager.getInstance().pauseAllDownload();
    }

    @JavascriptInterface
    public String getTasksUploadStatus() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getTasksUploadStatus - ");
        return TaskUploadStatusHelper.get();
    }

    @JavascriptInterface
    public void buyBook(final int productId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - buyBook - productId = [" + productId + "]");
        // Runs on the main thread, like the other calls into activity helpers that start screens
        // or flows.
        TaskUtils.postMainTask(() -> context.buyBookHelper.buy(productId));
    }

    @JavascriptInterface
    public void study(String chapterId, String pageId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - study - chapterId = [" + chapterId + "], pageId = [" + pageId + "]");
        // Same as gotoChapter with mode 0.
        gotoChapter(chapterId, pageId, 0);
    }

    @JavascriptInterface
    public void gotoChapter(String chapterId, String pageId, int mode) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - gotoChapter - chapterId = [" + chapterId + "], pageId = [" + pageId + "], mode = [" + mode + "]");
        // Navigation is posted to the main thread, and the lambda captures the three arguments for
        // when it runs.
        TaskUtils.postMainTask(() -> context.bookOpenStudyHelper.study(chapterId, pageId, mode));
    }

    @JavascriptInterface
    public String getChapterSize(String chapterId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getChapterSize - chapterId = [" + chapterId + "]");
        // The size is cast to int, divided twice by 1024 and shown with two decimals, so 3,670,016
        // bytes gives 3.50M. The default locale chooses the decimal mark, so some devices show
        // 3,50M.
        int size = (int) context.bookChapterInfo.getChapterSize(chapterId);
        float s = size * 1.0f / 1024 / 1024;
        return String.format(Locale.getDefault(), "%.2fM", s);
    }

    @JavascriptInterface
    public String getContentChapterDownloadState(String chapterId) {
        return context.contentDownloadHelper.getChapterDownloadState(chapterId);
    }

    @JavascriptInterface
    public void refreshChapters(String bookId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - refreshChapters - bookId = [" + bookId + "]");
        // The bookId argument is only logged; the refresh always uses the activity's current
        // bookChapterInfo.
        Auth.cur().book().fetchChapterPlanAndFinishedTask(context.bookChapterInfo);
    }

    @JavascriptInterface
    public void deleteChapter(final String chapterId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - deleteChapter - chapterId = [" + chapterId + "]");
        // The deletion is requested on the calling thread. 100 ms later, on the main thread, the
        // page's registered EVT_DOWNLOAD_PROGRESS callback is told that this chapter has state 4,
        // progress 100% and errmsg success.
        context.contentDownloadHelper.deleteChapter(chapterId);
        TaskUtils.postMainTaskDelay(100, () -> {
            JSONObject object = new JSONObject();
            object.put("chapterId", chapterId);
            object.put("progress", "100%");
            object.put("state", 4);
            object.put("errmsg", "success");
            // The JSON text is formatted through the "(%s)" pattern, giving ({"chapterId":...})
            // for the callback.
            registerHelper.callJsEvent("EVT_DOWNLOAD_PROGRESS", "(%s)", object.toJSONString());
        });
    }

    @JavascriptInterface
    public void backToBookshelf() {
        TaskUtils.postMainTask(context::backToBookshelf);
    }

    @JavascriptInterface
    public void backToCatalog(String file) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - backToCatalog - file = [" + file + "]");
        // Performs no navigation; it only logs and shows a fixed toast message.
        toast("这个接口不用实现了，JS不要调这个！");
    }

    @JavascriptInterface
    public void getAsecResult(String recordId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getAsecResult - recordId = [" + recordId + "]");
        // Neither this method nor delAsecResult uses the record id; each only logs and shows a
        // fixed toast.
        toast("不要在目录页调这个方法！");
    }

    @JavascriptInterface
    public void delAsecResult(String recordId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - delAsecResult - recordId = [" + recordId + "]");
        toast("不要在目录页调这个方法！");
    }

    @JavascriptInterface
    public void open(final String url, final int mode) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - open - url = [" + url + "], mode = [" + mode + "]");
        // Opening and closing pages both go through the fragment's openNewPageHelper on the main
        // thread.
        TaskUtils.postMainTask(() -> chapterFragment.openNewPageHelper.openPage(url, mode));
    }

    @JavascriptInterface
    public void closePage() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - closePage - ");
        TaskUtils.postMainTask(chapterFragment.openNewPageHelper::closePage);
    }

    @JavascriptInterface
    public void disableRefresh(int mode) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - disableRefresh - mode = [" + mode + "]");
        // Mode 0 enables the refresh layout and any other value disables it. Unlike most view
        // changes here, this call is not posted to the main thread.
        chapterFragment.chapterHtmlFragment.b.refreshLayout.setEnable(mode == 0);
    }

    @JavascriptInterface
    public void requestDataFromServer(int sessionId, String url) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - requestDataFromServer - sessionId = [" + sessionId + "], url = [" + url + "]");
        // The page's sessionId is passed to V6HttpHelper unchanged. Reads use httpSend, while
        // submissions below use httpSendToQueue.
        httpHelper.httpSend(sessionId, url);
    }

    @JavascriptInterface
    public void submitDataForServer(int sessionId, String url, String data) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - submitDataForServer - sessionId = [" + sessionId + "], url = [" + url + "], data = [" + data + "]");
        httpHelper.httpSendToQueue(sessionId, url, data);
    }

    @JavascriptInterface
    public void registerEvent(String event, String callback) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - registerEvent - event = [" + event + "], callback = [" + callback + "]");
        // Callbacks are stored in the fragment's shared registerHelper, so they are the ones
        // callJsEvent later invokes, including the call from deleteChapter.
        registerHelper.register(event, callback);
    }

    @JavascriptInterface
    public void unRegisterEvent(String event) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - unRegisterEvent - event = [" + event + "]");
        registerHelper.unRegister(event);
    }

    @JavascriptInterface
    public void openTestChapter(String chapterId, String paperId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - openTestChapter - chapterId = [" + chapterId + "], paperId = [" + paperId + "]");
        // Called directly on the bridge thread, unlike the opening methods below, which post to
        // the main thread.
        openHelper.openTestChapter(chapterId, paperId);
    }

    @JavascriptInterface
    public void trainingMode(String stage, String subject, String knowlege, String diff, String num) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - trainingMode - stage = [" + stage + "], " +
                "subject = [" + subject + "], knowlege = [" + knowlege + "], diff = [" + diff + "], num = [" + num + "]");
        // All five training parameters are forwarded as strings; nothing is parsed or checked
        // here.
        TaskUtils.postMainTask(() -> openHelper.trainingMode(stage, subject, knowlege, diff, num));
    }

    @JavascriptInterface
    public void openWrongQuestion() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - openWrongQuestion - ");
        TaskUtils.postMainTask(openHelper::openWrongQuestion);
    }

    @JavascriptInterface
    public void openWordNote() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - openWordNote - ");
        TaskUtils.postMainTask(openHelper::openWordNote);
    }

    @JavascriptInterface
    public void writeJSErrorLog(String message) {
        // Page errors are logged at error level with a JS-LOG: prefix instead of the TAG prefix
        // used elsewhere.
        Logger.error("JS-LOG:" + message);
    }

    @JavascriptInterface
    public void updateNavigationTitle(final String title) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - updateNavigationTitle - title = [" + title + "]");
        // The title bar is changed only on the main thread, through the fragment's
        // chapterHtmlFragment binding.
        TaskUtils.postMainTask(() -> chapterFragment.chapterHtmlFragment.b.titleBar.setTitle(title));
    }

    @JavascriptInterface
    public void hideTbsVideoFullscreenButton() {
        // Forwarded directly to the web view without posting to the main thread.
        webView.hideTbsVideoFullscreenButton();
    }
}
