/*
 * Hosts an exercise page in a web view and feeds it data through a JavaScript bridge object. A
 * setParams overload stores the exercise holder, download helper and photo helper, re-initialises
 * the data helper, clears the events the page registered, and calls refresh. refresh asks
 * isNeedDownloadOrUpdateContent whether local content is current, and only on the up-to-date code
 * does it load exercise data, re-attach the bridge and load the page path. The hasDestroy flag is
 * set by destroy and cleared by setParams, and it stops pending refreshes and data callbacks from
 * loading a page after teardown. Back presses go to the page first when it has registered for
 * them.
 */
package com.up366.mobile.exercise;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.callback.ICallbackCode;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.BaseStudyFragment;
import com.up366.mobile.book.helper.CommonAudioHelper;
import com.up366.mobile.book.helper.ContentDownloadHelper;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.HtmlExerciseContentBinding;
import com.up366.mobile.exercise.js.ExerciseHelper;
import com.up366.mobile.exercise.js.ExerciseJSInterface;
import com.up366.mobile.exercise.js.RegisterHelper;
import com.up366.mobile.exercise.js.TakePhotoHelper;
import com.up366.mobile.exercise.model.ExerciseData;
import com.up366.mobile.exercise.model.ExerciseDataHolder;

public class ExerciseHtmlFragment extends BaseStudyFragment {
    public HtmlExerciseContentBinding b;
    public FragmentActivity context;
    /**
     * Result codes that isNeedDownloadOrUpdateContent passes to its callback; refresh goes on to
     * load data only on EXERCISE_FILE_DATA_OK and does nothing further on any other value.
     */
    public static final int EXERCISE_FILE_DATA_OK = 0;//已经是最新版本
    public static final int EXERCISE_NEED_DOWNLOAD_OR_UPLOAD = 1;//需要刷新页面下载数据

    public TakePhotoHelper takePhotoHelper;
    private ContentDownloadHelper downloadHelper;
    private ExerciseHelper exerciseHelper;
    /**
     * Created with the fragment so setParams can call init before the view exists; onCreateView
     * re-inits it later with the activity and the stored dataHolder.
     */
    public ExerciseDataHelper dataHelper = new ExerciseDataHelper();
    private ExerciseDataHolder dataHolder;
    public ExerciseJSInterface jsInterface;
    /**
     * Set by destroy and cleared by both setParams overloads; refresh and its asynchronous data
     * callback return early while it is true.
     */
    private boolean hasDestroy = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.html_exercise_content, container, false);
        context = getActivity();
        // Receives the takePhotoHelper reference held at this moment; a later setParams reassigns
        // only the fragment's own field.
        exerciseHelper = new ExerciseHelper(this, dataHelper, context, takePhotoHelper);
        b.webView.getBridgeHelper().setEnable(true);
        jsInterface = new ExerciseJSInterface(this, exerciseHelper);
        // Re-initialises with the now-available activity, because setParams may have run while
        // context was still null.
        dataHelper.init(context, dataHolder);
        refresh();
        return b.getRoot();
    }

    @Override
    public boolean onBackPress() {
        // The page's handlers take precedence: "backpressed" is checked before "beforegoback",
        // only one of them is fired, and returning true keeps the host from leaving.
        if (jsInterface.registerHelper.hasRegister("backpressed")) {
            jsInterface.registerHelper.callJsEvent("backpressed");
            return true;//消费事件
        }
        if (jsInterface.registerHelper.hasRegister("beforegoback")) {
            jsInterface.registerHelper.callJsEvent("beforegoback");
            return true;//消费事件
        }
        // No handler is registered, so the page is torn down and false lets the host perform the
        // normal back navigation.
        destroy();
        return false;
    }

    /**
     * Detaches the bridge and loads a blank page so the old page stops running and can no longer
     * call into Java; the flag blocks late refresh callbacks until setParams is called again.
     */
    public void destroy() {
        hasDestroy = true;
        b.webView.removeJavascriptInterface("_android_js_obj_");
        b.webView.loadUrlInQueue("about:blank", 0);
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void refresh() {
        if (hasDestroy) {
            return;
        }
        // Posted to the main thread before the init check, so the loading indicator appears even
        // when refresh returns early.
        TaskUtils.postMainTaskDelay(10, () -> exerciseHelper.showLoading(true));
        if (!dataHelper.hasInit()) {
            return;
        }
        //准备下载参数并检查是否需要下载数据
        downloadHelper.setParams(dataHelper);
        isNeedDownloadOrUpdateContent((int result) -> {
            if (result == EXERCISE_FILE_DATA_OK) {
                dataHelper.initExerciseData((resultCode, message, data) -> {
                    // The data load is asynchronous, so the fragment may have been destroyed in
                    // the meantime.
                    if (hasDestroy) {
                        return;
                    }
                    // Kept so that notifyPaperDataUpdate can read the loaded paper later.
                    dataHelper.d = data;
                    // Removing the bridge before adding it keeps exactly one bridge under this
                    // name across repeated refreshes.
                    b.webView.removeJavascriptInterface("_android_js_obj_");
                    b.webView.addJavascriptInterface(jsInterface, "_android_js_obj_");
                    Logger.info("TAG - 2018/5/31 - ExerciseHtmlFragment - refresh - " + dataHelper.getPath());
                    b.webView.loadUrlInQueue(dataHelper.getPath(), 0);
                });
            }
        });
    }

    public void setParams(ExerciseDataHolder data, ContentDownloadHelper download,
                          TakePhotoHelper takePhoto) {
        hasDestroy = false;
        downloadHelper = download;
        dataHolder = data;
        takePhotoHelper = takePhoto;
        dataHelper.init(context, data);
        if (jsInterface != null) {
            jsInterface.registerHelper.clear();
        }
        refresh();
    }

    /**
     * Textbook overload: it builds the holder's JSON parameters from the book and page. With type
     * 0 the page itself is the task; for any other type the page must be a CatalogChapter with at
     * least one task, and its first task is used. For example, a chapter with tasks t1 and t2
     * gives taskId = t1's id. Book progress is recorded before refresh.
     */
    public void setParams(BookInfoStudy study, CatalogPage catalogPage,
                          ContentDownloadHelper download, TakePhotoHelper takePhoto, int type) {
        hasDestroy = false;
        JSONObject params = new JSONObject();
        params.put("stageId", study.getStageId());
        params.put("subjectId", study.getSubjectId());
        params.put("bookId", catalogPage.obj.getBookId());
        params.put("chapterId", catalogPage.getChapterPPage().obj.getId());
        params.put("contentChapterId", catalogPage.obj.getId());
        if (type == 0) {
            params.put("taskId", catalogPage.obj.getId());
            params.put("taskNo", catalogPage.obj.getDisplayOrder());
        } else {
            // Throws if the page is not a CatalogChapter or if its task list is empty.
            CatalogChapter chapter = (CatalogChapter) catalogPage;
            CatalogChapter task = chapter.tasks.get(0);
            params.put("taskId", task.obj.getId());
            params.put("taskNo", task.obj.getDisplayOrder());
        }
        params.put("name", catalogPage.obj.getName());
        params.put("paperId", catalogPage.obj.getXotPaperId());
        params.put("type", type);
        params.put("scoreType", 1);
        dataHolder = new ExerciseDataHolder("textbook", params.toJSONString());
        dataHolder.catalogPage = catalogPage;
        downloadHelper = download;
        takePhotoHelper = takePhoto;
        dataHelper.init(context, dataHolder);
        if (jsInterface != null) {
            jsInterface.registerHelper.clear();
        }
        Auth.cur().bookProgress().set(study, catalogPage);
        refresh();
    }

    /**
     * An engine update takes precedence over everything: it starts a resource check and reports
     * that a download is needed. Otherwise the check depends on the exercise type. Homework types
     * check the local directory, then check for updates, then check validity. Textbook delegates
     * to the chapter check for the holder's page, my_lab fetches its paper, and other types are
     * reported ready.
     */
    public void isNeedDownloadOrUpdateContent(final ICallbackCode callback) {
        if (ExerciseUpdate.getInstance().hasNewVersion()) {
            downloadHelper.checkHomeworkResource();
            callback.onResult(EXERCISE_NEED_DOWNLOAD_OR_UPLOAD);
            return;
        }
        switch (dataHelper.dataHolder.exerciseType) {
            case "homework":
            case "homework_report":
                if (!FileUtilsUp.isCheckFileExists(dataHelper.getHomeworkDir())) {
                    downloadHelper.downloadHomeworkFromExercise();
                    callback.onResult(EXERCISE_NEED_DOWNLOAD_OR_UPLOAD);
                }
                // Only an up-to-date result goes on to validation of the homework directory, and
                // the validation's result is what the caller receives.
                downloadHelper.checkHomeworkUpdateAsync((result) -> {
                    if (result == EXERCISE_FILE_DATA_OK) {
                        downloadHelper.validHomeworkAsync(dataHelper.getHomeworkDir(), callback);
                    } else {
                        callback.onResult(result);
                    }
                });
                break;
            case "textbook":
                // The fragment's dataHolder carries catalogPage only when it was built by the
                // textbook setParams overload.
                downloadHelper.isNeedDownloadOrUpdateChapter(dataHolder.catalogPage.obj, callback);
                break;
            case "my_lab":
                dataHelper.fetchMyLabPaper(callback);
                break;
            default:
                callback.onResult(EXERCISE_FILE_DATA_OK);
                break;
        }
    }

    /**
     * Sends the loaded paper to the page only if the page registered "loadpaperdata". It reads
     * dataHelper.d, which refresh sets, and null XML becomes an empty string, which encodes to ''
     * in the page call.
     */
    public void notifyPaperDataUpdate() {
        RegisterHelper register = jsInterface.registerHelper;
        if (!register.hasRegister("loadpaperdata")) {
            return;
        }
        ExerciseData data = dataHelper.d;
        String paper = data.getPaperXml();
        String standard = data.getStandardXml();
        String answer = data.getAnswerXml();
        String mark = data.getMarkXml();
        paper = (paper == null ? "" : paper);
        standard = (standard == null ? "" : standard);
        answer = (answer == null ? "" : answer);
        mark = (mark == null ? "" : mark);
        // Base64.DEFAULT inserts line breaks, which would split the single-quoted JavaScript
        // arguments, so all whitespace is removed; Base64 output contains no quote characters.
        register.callJsEvent("loadpaperdata", "('%s','%s','%s','%s')",
                Base64.encodeToString(paper.getBytes(), Base64.DEFAULT).replaceAll("\\s", ""),
                Base64.encodeToString(standard.getBytes(), Base64.DEFAULT).replaceAll("\\s", ""),
                Base64.encodeToString(answer.getBytes(), Base64.DEFAULT).replaceAll("\\s", ""),
                Base64.encodeToString(mark.getBytes(), Base64.DEFAULT).replaceAll("\\s", ""));
    }

    @Override
    public void onPause() {
        super.onPause();
        //清理一下录音和播放
        CommonAudioHelper.getInstance("exercise").pausePlayAll();
        // jsInterface exists only after onCreateView has run.
        if (jsInterface != null) {
            jsInterface.recordHelper.forceStopAll();
        }
    }
}
