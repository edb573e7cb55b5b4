/*
 * Bridges page JavaScript in a V4 exercise WebView to native code. Each @JavascriptInterface
 * method first writes its arguments to Logger, then hands the call to a helper. Answer records and
 * scores go to the fragment's BookTaskLogHelper, key/value data goes to a DataHelper, the soft
 * keyboard goes to an InputHelper bound to the WebView, and page metadata comes from a
 * V4PageInfoHelper built for this page. Bridge calls run on a WebView thread rather than the main
 * thread, so the methods that touch views or start activities wrap that work in a task posted with
 * TaskUtils.postMainTask.
 */
package com.up366.mobile.book.jsinterface;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.JavascriptInterface;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.activity.AnswerVideoActivity;
import com.up366.mobile.book.fragment.view.V4ExerciseView;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.helper.InputHelper;
import com.up366.mobile.book.helper.V4PageInfoHelper;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.UUID;

public class JSInterfaceV4 {
    private final BookStudyActivity context;
    private final V4ExerciseView exerciseView;
    private final StudyPageWebView webView;
    private final CatalogPage page;
    private final int position;
    private final BookTaskLogHelper bookTaskLogHelper;
    private final DataHelper dataHelper;
    private final InputHelper inputHelper;
    private final V4PageInfoHelper pageInfoHelper;

    /**
     * The WebView and the task-log helper are read from the fragment, so the fragment's binding
     * and bookTaskLogHelper must already be set when this is constructed. Otherwise construction
     * fails or later submissions have no helper.
     */
    public JSInterfaceV4(BookStudyActivity context, V4ExerciseView fragment, CatalogPage page, int position){
        this.context = context;
        exerciseView = fragment;
        webView = fragment.binding.webView;
        this.page = page;
        this.position = position;
        // This holds the fragment's own helper reference, so submissions from the page update the
        // same log object the fragment works with.
        bookTaskLogHelper = fragment.bookTaskLogHelper;
        dataHelper = new DataHelper();
        // The keyboard helper is tied to this exact WebView, so showIMM affects input for this
        // page only.
        inputHelper = new InputHelper(webView);
        pageInfoHelper = new V4PageInfoHelper(context, page);
    }

    /**
     * 提交答题中间纪录
     */
    @JavascriptInterface
    public void submitEleAttr(String answer) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - submitEleAttr - answer = [" + answer + "]");
        // The raw answer string from the page is passed on unchanged; any parsing is left to the
        // helper.
        bookTaskLogHelper.submitEleAttr(answer);
    }

    /**
     * 获取UUID
     */
    @JavascriptInterface
    public String getUUID() {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - getUUID - ");
        // A random UUID string has 36 characters including 4 hyphens; stripping them leaves a
        // 32-character hex id.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 展示或者隐藏输入界面
     */
    @JavascriptInterface
    public void showIMM(boolean show) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - showIMM - show = [" + show + "]");
        inputHelper.showIMM(show);
    }

    /**
     * 提交task的信息，只记录日志
     */
    @JavascriptInterface
    public void submitPageEleInfo(String eleInfo, String pageId, int index){
        // eleInfo is accepted for the page's call signature but is not written to the log; only
        // pageId and index are.
        Logger.info("submitPageEleInfo('" + pageId + "','" + index +"')");
    }


    /**
     * 提交答题结果
     *
     * @param taskId    任务id
     * @param taskNo    任务编号
     * @param score     得分
     * @return always 0
     */
    @JavascriptInterface
    public int submitTask(String taskId, String taskNo, float score) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - submitTask - taskId = [" + taskId + "], taskNo = [" + taskNo
                + "], score = [" + score + "]");
        // The full mark is fixed at 100 and the fourth argument is null; taskId appears only in
        // the log.
        bookTaskLogHelper.submitTask(taskNo, score, 100f, null);
        return 0;
    }

    /**
     * 提交答题结果
     *
     * @param taskId    任务id
     * @param taskNo    任务编号
     * @param score     得分
     * @param chapterId 没作用
     * @return always 0
     */
    @JavascriptInterface
    public int submitTask(String taskId, String taskNo, float score, String chapterId){
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - submitTask - taskId = [" + taskId + "], taskNo = [" + taskNo
                + "], score = [" + score + "], chapterId = [" + chapterId + "]");
        // This behaves exactly like the three-argument overload; chapterId and taskId reach only
        // the log line.
        bookTaskLogHelper.submitTask(taskNo, score, 100f, null);
        return 0;
    }

    /**
     * 以json提交答题结果
     */
    @JavascriptInterface
    public void submitTaskV1(String jsonStr) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - submitTaskV1 - jsonStr = [" + jsonStr + "]");
        // The current catalog page goes along with the JSON so the helper can attach page context
        // to the submission.
        bookTaskLogHelper.submitTaskV1(jsonStr, page);
    }

    /**
     * 保存语音数据
     */
    @JavascriptInterface
    public void saveSpeechAnswerData(String data, String dataId) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - saveData - dataId = [" + dataId + "], data = [" + data + "]");
        // The page passes (data, dataId) but DataHelper takes (dataId, data), so the order is
        // swapped here. The speech and plain variants make identical calls, so data saved through
        // one can be loaded through the other.
        dataHelper.saveData(dataId, data);
    }

    @JavascriptInterface
    public String loadSpeechAnswerData(String dataId) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - loadSpeechAnswerData - dataId = [" + dataId + "]");
        return dataHelper.loadData(dataId);
    }

    /**
     * 保存Data
     */
    @JavascriptInterface
    public void saveData(String data, String dataId) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - saveData - dataId = [" + dataId + "], data = [" + data + "]");
        dataHelper.saveData(dataId, data);
    }

    @JavascriptInterface
    public String loadData(String dataId) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - loadData - dataId = [" + dataId + "]");
        return dataHelper.loadData(dataId);
    }

    /**
     * 加载页面信息
     */
    @JavascriptInterface
    public String loadPageInfo() {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - loadPageInfo - ");
        // Both page-info calls use the same helper built from the activity and this page, so they
        // describe the page this interface was created for.
        return pageInfoHelper.loadPageInfo();
    }

    /**
     * 获取当前页面信息
     */
    @JavascriptInterface
    public String getCurrentPageInfo() {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - getCurrentPageInfo - ");
        return pageInfoHelper.getCurrentPageInfo();
    }

    /**
     * 获取bookId
     */
    @JavascriptInterface
    public String getBookId(){
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - getBookId - ");
        // The book id comes from the page model, so page.obj must be non-null here.
        return page.obj.getBookId();
    }

    /**
     * 显示吐司
     */
    @JavascriptInterface
    public void toast(final String msg) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - toast - msg = [" + msg + "]");
        ToastUtils.show(msg);
    }

    /**
     * 播放答案解析的视频
     */
    @JavascriptInterface
    public void playResVedio(final String videoId) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - playResVedio - videoId = [" + videoId + "]");
        // The activity start is wrapped in a task because startActivity must run on the main
        // thread. The book id comes from the activity's book, while the chapter id comes from the
        // page-info helper.
        Task task = new Task() {
            @Override
            public void run() {
                Intent intent = new Intent(context, AnswerVideoActivity.class);
                intent.putExtra("book_id", context.book.getBookId());
                intent.putExtra("chapter_id", pageInfoHelper.getChapterId());
                intent.putExtra("video_id", videoId);
                context.startActivity(intent);
            }
        };
        TaskUtils.postMainTask(task);
    }

    /**
     * 是否隐藏返回按钮
     */
    @JavascriptInterface
    public void hideBackBtn(boolean isHide) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - hideBackBtn - isHide = [" + isHide + "]");
        // The flag is inverted: isHide true calls showBack(false). The title bar is reached
        // through the exercise view's study fragment on the main thread.
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.b.titleBar.showBack(!isHide));
    }

    /**
     * 弹出提示框，始终返回false
     */
    @JavascriptInterface
    public boolean isVideoDownloaded(String videoId) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - isVideoDownloaded - videoId = [" + videoId + "]");
        // Builds and shows a dialog on the main thread through a posted task, like the other UI
        // calls here.
        TaskUtils.postMainTask(() -> new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("判断视频是否下载完成！")
                .setPositiveButton("确定", null)
                .show());
        // This returns at once, before the posted dialog appears, so the page never waits on the
        // dialog.
        return false;
    }

    /**
     * 获取是否鉴权
     */
    @JavascriptInterface
    public boolean isAuthed() {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - isAuthed - ");
        // Auth is queried on every call, so the page always sees the current state rather than a
        // cached one.
        return Auth.isAuth();
    }

    /**
     * 没有用，只记录日志
     */
    @JavascriptInterface
    public void changeMedalState(int state) {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - changeMedalState - state = [" + state + "]");
    }

    /**
     * 没有用
     */
    @JavascriptInterface
    public void redownloadChapter() {
        Logger.info("TAG - 2018/5/30 - JSInterfaceV4 - redownloadChapter - ");
    }
}
