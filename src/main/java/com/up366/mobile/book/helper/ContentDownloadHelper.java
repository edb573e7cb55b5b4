/*
 * Decides whether a book catalog, chapter content, homework paper or exercise resource must be
 * downloaded, queues the download, and shows its progress in a fullscreen dialog. Content counts
 * as installed when its directory holds a check file whose trimmed text equals the current file
 * id; an installed copy is also validated in the background with EncryptUtil, and a failed check
 * starts a fresh download. The download methods fetch file info, fill a DownloadInfo and hand it
 * to DownloadHelper. Progress comes in as DownloadEvent objects passed to onDownloadEvent, and
 * loading requests as ExerciseEvent objects passed to onMessageEvent; both build the dialog on
 * first use and draw into its binding. The flags onDownloading, onDownloadingExercise and
 * cancelDownload, the tip text and the last download type are shared across these paths, so that a
 * retry tap can repeat the last download and a back press can pause it.
 */
package com.up366.mobile.book.helper;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackCode;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadManager;
import com.up366.common.event.DownloadEvent;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EncryptUtil;
import com.up366.mobile.R;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.common.dialog.DialogOkCancleV2;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.DownloadHelper;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.databinding.ContentDownloadFragmentLayoutBinding;
import com.up366.mobile.exercise.ExerciseDataHelper;
import com.up366.mobile.exercise.ExerciseUpdate;

/**
 * 描述：负责控制内容的下载
 * 1，判断当前内容是否需要被下载，如果需要那么就负责下载，否则不负责
 * 2，判断当前的内容是否需要进行更新，如果需要，那么就负责下载，否则不负责
 */

public class ContentDownloadHelper {
    /**
     * The owning activity; hasDestroy compares it by identity with the activity GB reports as
     * current, so async callbacks skip queuing once another activity is current.
     */
    private Activity context;
    /**
     * Text shown under the animation or progress bar; several entry points set it before a
     * download starts, and state 4, a retry tap or a cancel reset it to "加载中".
     */
    private String loadingTip = "加载中";
    private ContentDownloadFragmentLayoutBinding downloadBinding;
    /**
     * Set by downloadHomeworkResource; while true, onDownloadEvent ignores events whose download
     * type is not 14 and HIDE_LOADING leaves the dialog open.
     */
    private boolean onDownloadingExercise = false;
    /**
     * True from the queuing of a download until state 4, 5 or 6 or a cancel; while true
     * HIDE_LOADING does not close the dialog.
     */
    private boolean onDownloading = false;
    /**
     * Set by a cancel once a download key is known; onDownloadEvent then drops every event until
     * one of the download methods clears it again.
     */
    private boolean cancelDownload = false;
    private Dialog dialog;
    private DialogOkCancleV2 tipDialog;
    /**
     * Holds one of the four constants below for the download started last; with curChapterInfo it
     * lets reDownloadContent repeat exactly that download.
     */
    private int curDownloadType;
    private ChapterInfo curChapterInfo;
    private ExerciseDataHelper exerciseDataHelper;

    /**
     * Supplies directories, file ids and prefilled DownloadInfo for catalog and chapters; only the
     * two-argument constructor sets it, so catalog and chapter methods need that constructor.
     */
    private BookFilePathHelper bookFilePathHelper;

    /**
     * Values for curDownloadType only; they are unrelated to the download-state codes handled in
     * onDownloadEvent.
     */
    private static final int CATALOG = 1;
    private static final int CHAPTER = 2;
    private static final int HOMEWORK = 3;
    private static final int HOMEWORK_RESOURCE = 4;

    public ContentDownloadHelper(Activity context) {
        this.context = context;
    }

    public ContentDownloadHelper(Activity context, BookFilePathHelper bookFilePathHelper) {
        this.context = context;
        this.bookFilePathHelper = bookFilePathHelper;
    }

    /**
     * 通过文件夹是否存在判断
     *
     * @param chapterId
     * @return 章内容和checkFile文件夹是否已经下载
     */
    public boolean checkChapter(String chapterId) {
        // Only the presence of the check file is tested here; whether the content is intact is
        // left to the background validation elsewhere.
        return FileUtilsUp.isCheckFileExists(bookFilePathHelper.getContentDir(chapterId));
    }

    /**
     * @param chapterId 章ID
     * @param fileId    文件ID
     * @return 当前内容是否有更新
     */
    public boolean isUpdateChapter(String chapterId, String fileId) {
        // The check file holds the id of the installed file. An update is reported only when an id
        // is given and the check file is missing or differs after trimming: id "A1" with text
        // "A1\n" gives false, with "A0" gives true; an empty or null id always gives false.
        String checkVersion = FileUtilsUp.getFileContent(FileUtilsUp.join(bookFilePathHelper.getContentDir(chapterId),
            "checkFile"));
        return !StringUtils.isEmptyOrNull(fileId) && (checkVersion == null || !checkVersion.trim().equals(fileId));
    }

    public boolean hasDestroy() {
        // True whenever the activity GB reports as current is not this helper's activity; the
        // download callbacks test it so nothing is queued for a screen that is no longer current.
        Activity activity = GB.get().getCurrentActivity();
        return activity != context;
    }

    public void checkHomeworkResource() {
        // Clears an earlier cancel so the coming download events reach the dialog again.
        cancelDownload = false;
        // A newer exercise resource is downloaded directly; otherwise the installed copy is only
        // validated.
        if (ExerciseUpdate.getInstance().hasNewVersion()) {
            downloadHomeworkResource(ExerciseUpdate.getInstance().getDownloadInfo());
        } else {
            //已经是最新版本了
            final String resourcePath = FileUtilsUp.join(AppFileUtils.getAppRootPath(),
                    "exerciseV1", "/");
            // With no check file there is no installed copy to validate, so nothing is done.
            if (!FileUtilsUp.isFileExists(FileUtilsUp.join(resourcePath, "checkFile"))) return;

            // On a failed validation a loading dialog with the missing-file tip is requested, the
            // directory is deleted and this method re-runs its version check.
            validAsync(resourcePath, () -> {
                loadingTip = "检测到文件丢失，正在重新下载";
                EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.SHOW_LOADING, ""));
                FileUtilsUp.deleteDirOrFile(resourcePath);
                checkHomeworkResource();
            });

        }
    }

    public void downloadHomeworkResource(DownloadInfo mDownloadInfo) {
        // Recorded first so that a retry tap routes back through checkHomeworkResource.
        curDownloadType = HOMEWORK_RESOURCE;
        // The flag is set only once the download is queued. Only a download event of type 14 in
        // states 4, 5 or 6, or a cancel, clears it again.
        if (hasDestroy()) return;
        onDownloadingExercise = true;
        DownloadHelper.add(mDownloadInfo);
        onDownloading = true;
    }

    public void downloadCatalog() {
        cancelDownload = false;
        curDownloadType = CATALOG;
        // The DownloadInfo comes prefilled from bookFilePathHelper; the fetched file info adds
        // URL, MD5 and size before it is queued.
        final DownloadInfo downloadInfo = bookFilePathHelper.getDownloadInfo();
        Auth.cur().book().fetchFileInfo(bookFilePathHelper.getFileId(), (response, fileInfo) -> {
            // A failed lookup is reported as a DownloadEvent in state 5 carrying the server
            // message, the state onDownloadEvent shows as a retryable error.
            if (response.isError()) {
                EventBusUtilsUp.post(new DownloadEvent(downloadInfo.getKey(), 5,
                    downloadInfo.getDownType(), downloadInfo.getName(), 0, 0,
                    5, "获取下载信息失败！\n" + response.getInfo()));
            } else {
                downloadInfo.setDownloadUrl(GB.getCallBack().getServerUrl("http://fs.courseware.example/download/") + bookFilePathHelper.getFileId());
                downloadInfo.setFileMD5(fileInfo.getFileMd5());
                downloadInfo.setFilesize(fileInfo.getFileSize());
                // Tested after the asynchronous lookup, because the activity may have stopped
                // being current while it was pending.
                if (hasDestroy()) return;
                DownloadHelper.add(downloadInfo);
                onDownloading = true;
            }
        });
    }

    public void downloadContentFromJS(ChapterInfo chapterInfo) {
        // The tip is set before delegating because downloadContent itself leaves loadingTip
        // unchanged.
        loadingTip = "下载中";
        downloadContent(chapterInfo);
    }

    public void downloadContent(final ChapterInfo chapterInfo) {
        cancelDownload = false;
        // Stored so a retry can call this method again with the same chapter.
        curChapterInfo = chapterInfo;
        curDownloadType = CHAPTER;
        final DownloadInfo downloadInfo = bookFilePathHelper.getDownloadInfo(chapterInfo);
        Auth.cur().book().fetchFileInfo(chapterInfo.getFileId(), (response, fileInfo) -> {
            if (response.isError()) {
                EventBusUtilsUp.post(new DownloadEvent(downloadInfo.getKey(), 5,
                    downloadInfo.getDownType(), downloadInfo.getName(), 0, 0,
                    5, "获取下载信息失败！\n" + response.getInfo()));
            } else {
                downloadInfo.setDownloadUrl(GB.get().getServerUrl("http://fs.courseware.example/download/") + chapterInfo.getFileId());
                downloadInfo.setFileMD5(fileInfo.getFileMd5());
                downloadInfo.setFileSize(fileInfo.getFileSize());
                if (hasDestroy()) return;
                DownloadHelper.add(downloadInfo);
                onDownloading = true;
            }
        });
    }

    public void downloadHomeworkFromExercise() {
        loadingTip = "下载中";
        downloadHomework();
    }

    public void downloadHomework() {
        cancelDownload = false;
        curDownloadType = HOMEWORK;
        // Needs setParams first; paperId and testName come from the exercise data, and the paper
        // id also becomes the download key.
        String paperId = exerciseDataHelper.dataHolder.exerciseData.getString("paperId");
        final DownloadInfo downloadInfo = new DownloadInfo();

        downloadInfo.setKey(exerciseDataHelper.dataHolder.exerciseData.getString("paperId"));
        // The zip is unpacked into the homework directory and checked; the fetched file id is
        // stored below as the file version.
        downloadInfo.setFilePath(FileUtilsUp.join(exerciseDataHelper.getHomeworkDir(), "/"));
        downloadInfo.setName(exerciseDataHelper.dataHolder.exerciseData.getString("testName"));
        downloadInfo.setDowntype(7);
        downloadInfo.setNeedUnzip(true); //zip格式数据
        downloadInfo.setNeedCheck(true); //需要校验
        downloadInfo.setState(1);
        // Here the download URL comes from the lookup by paper id instead of being built from a
        // base URL as for catalog and chapters.
        Auth.cur().homework().getDownInfoByPaperId(paperId, (response, fileInfo) -> {
            if (response.isError()) {
                EventBusUtilsUp.post(new DownloadEvent(downloadInfo.getKey(), 5,
                    downloadInfo.getDownType(), downloadInfo.getName(), 0, 0,
                    5, "获取下载信息失败！\n" + response.getInfo()));
                return;
            }
            downloadInfo.setFileVersion(String.valueOf(fileInfo.getFileId()));
            downloadInfo.setDownloadUrl(fileInfo.getDownloadUrl());
            downloadInfo.setFileMD5(fileInfo.getFileMd5());
            downloadInfo.setFileSize(fileInfo.getFileSize());
            if (hasDestroy()) return;
            DownloadHelper.add(downloadInfo);
            onDownloading = true;
        });
    }

    public void onMessageEvent(ExerciseEvent event) {
        // The dialog and binding are built on first use, and error and progress views are hidden
        // before any event is handled.
        createDialog();
        downloadBinding.error.setVisibility(View.INVISIBLE);
        downloadBinding.progress.setVisibility(View.INVISIBLE);
        switch (event.getEvent()) {
            case ExerciseEvent.SHOW_LOADING:
                // While the tip dialog is showing, the loading dialog is not shown over it.
                if (getTipDialog().isShowing()) {
                    return;
                }

                // The title is replaced only when it differs from the event name.
                boolean sameName = downloadBinding.titleBar.binding.title.getText().equals(event.getName());
                if (!sameName)
                    downloadBinding.titleBar.setTitle(event.getName());

                downloadBinding.anim.setVisibility(View.VISIBLE);
                downloadBinding.tip.setText(loadingTip);
                if (!dialog.isShowing()) dialog.show();
                break;
            case ExerciseEvent.HIDE_LOADING:
                // HIDE_LOADING hides the loading dialog, but never while a download is under way.
                // Otherwise a hide request arriving mid-download would close the progress view the
                // user is watching.
                if (onDownloadingExercise) return;
                if (onDownloading) {
                    Logger.info("TAG - 2018/6/25 - ContentDownloadHelper - onMessageEvent - HIDE_LOADING on onDownloading");
                    return;
                }
                downloadBinding.anim.setVisibility(View.INVISIBLE);
                dialog.dismiss();
                break;
        }
    }

    public void onDownloadEvent(DownloadEvent event) {
        Logger.info("TAG - 2018/6/6 - ContentDownloadHelper - onDownloadEvent - state:" + event.getState() + "   current:" + event.getCurrent() + "  total:" + event.getTotal());
        // After a cancel every event is dropped, late progress from the paused download included.
        if (cancelDownload) return;

        createDialog();
        // The event key is kept as the progress bar's tag; cancleCurrentDownload reads it to know
        // which download to pause.
        downloadBinding.progress.setTag(event.getKey());
        // The title changes before the exercise filter below, so events that are otherwise ignored
        // can still rename the dialog.
        if (!StringUtils.isEmptyOrNull(event.getName()) && !event.getName().equals(downloadBinding.titleBar.binding.title.getText())) {
            downloadBinding.titleBar.setTitle(event.getName());
        }

        // During an exercise resource download, events of other download types leave the rest of
        // the view unchanged.
        if (onDownloadingExercise && event.getDownType() != 14)
            return;
        downloadBinding.error.setVisibility(View.INVISIBLE);
        downloadBinding.progress.setVisibility(View.INVISIBLE);
        // Removes any retry listener from an earlier error; in this method only states 5 and 6
        // attach a new one.
        downloadBinding.getRoot().setOnClickListener(null);
        // State 1 shows an empty progress bar, 2 the percentage, 3 the animation, 4 the animation
        // with the default tip, while 5 and 6 show an error that can be tapped to retry.
        switch (event.getState()) {
            case 1:
                downloadBinding.anim.setVisibility(View.INVISIBLE);
                downloadBinding.progress.setVisibility(View.VISIBLE);
                downloadBinding.progress.setProgress(0);
                downloadBinding.tip.setText(loadingTip);
                break;
            case 2:
                downloadBinding.anim.setVisibility(View.INVISIBLE);
                downloadBinding.progress.setVisibility(View.VISIBLE);
                downloadBinding.progress.setProgress(event.getPercent());
                downloadBinding.tip.setText(loadingTip);
                onDownloading = true;
                break;
            case 3:
                downloadBinding.anim.setVisibility(View.VISIBLE);
                downloadBinding.tip.setText(loadingTip);
                onDownloading = true;
                break;
            case 4:
                onDownloading = false;
                downloadBinding.anim.setVisibility(View.VISIBLE);
                loadingTip = "加载中";
                downloadBinding.tip.setText(loadingTip);
                // Among download events only type 14 ends the exercise resource phase; other types
                // leave onDownloadingExercise set.
                if (event.getDownType() == 14) onDownloadingExercise = false;
                break;
            case 5:
                onDownloading = false;
                // The error view appears one second later, but the retry listener below is
                // attached at once.
                TaskUtils.postMainTaskDelay(1000, () -> {
                    downloadBinding.anim.setVisibility(View.INVISIBLE);
                    downloadBinding.error.setVisibility(View.VISIBLE);
                    String errInfo = event.getErrInfo();
                    // Messages already containing "失败" are kept; others get a prefix: "timeout"
                    // becomes "下载失败：timeout", followed by a blank line and "点击重试", and null
                    // becomes "下载失败".
                    if (errInfo != null && !errInfo.contains("失败")) {
                        errInfo = "下载失败：" + errInfo;
                    } else if (errInfo == null) {
                        errInfo = "下载失败";
                    }
                    downloadBinding.tip.setText(StringUtils.format("%s\n\n点击重试", errInfo));
                });
                // A tap resets the view to an empty progress bar, removes itself so a second tap
                // cannot start another retry, and repeats the last download.
                downloadBinding.getRoot().setOnClickListener(v -> {
                    loadingTip = "加载中";
                    downloadBinding.tip.setText(loadingTip);
                    downloadBinding.error.setVisibility(View.INVISIBLE);
                    downloadBinding.progress.setVisibility(View.VISIBLE);
                    downloadBinding.progress.setProgress(0);
                    downloadBinding.getRoot().setOnClickListener(null);
                    reDownloadContent();
                });
                if (event.getDownType() == 14) onDownloadingExercise = false;
                break;
            case 6:
                onDownloading = false;
                TaskUtils.postMainTaskDelay(1000, () -> {
                    downloadBinding.anim.setVisibility(View.INVISIBLE);
                    downloadBinding.error.setVisibility(View.VISIBLE);
                    downloadBinding.tip.setText(StringUtils.format("下载已暂停\n\n点击重试"));
                });
                downloadBinding.getRoot().setOnClickListener(v -> {
                    loadingTip = "加载中";
                    downloadBinding.tip.setText(loadingTip);
                    downloadBinding.error.setVisibility(View.INVISIBLE);
                    downloadBinding.progress.setVisibility(View.VISIBLE);
                    downloadBinding.progress.setProgress(0);
                    downloadBinding.getRoot().setOnClickListener(null);
                    reDownloadContent();
                });
                if (event.getDownType() == 14) onDownloadingExercise = false;
                break;
        }

        // Shown for every event that passes the filters above, so a download event alone can open
        // the dialog.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void reDownloadContent() {
        // Repeats whichever download was started last; while curDownloadType is still 0 nothing is
        // restarted, and an exercise resource retry goes through the version check again.
        if (curDownloadType == HOMEWORK) {
            downloadHomework();
        } else if (curDownloadType == CATALOG) {
            downloadCatalog();
        } else if (curDownloadType == CHAPTER) {
            downloadContent(curChapterInfo);
        } else if (curDownloadType == HOMEWORK_RESOURCE) {
            checkHomeworkResource();
        }
    }

    private void createDialog() {
        // Built once and reused; every method that touches downloadBinding calls this first.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.DialogFullscreenDownload) {
                @Override
                public void onBackPressed() {
                    // Pressing back and tapping the title-bar back button both post BACKPRESS, then
                    // pause the download before closing. Keep the two paths in step.
                    EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.BACKPRESS));
                    cancleCurrentDownload();
                    super.onBackPressed();
                }
            };
            downloadBinding = DataBindingUtil.inflate(LayoutInflater.from(dialog.getContext()),
                R.layout.content_download_fragment_layout, null, false);
            TitleBarView titleBar = downloadBinding.titleBar;
            titleBar.setOnBackClickListener(view -> {
                EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.BACKPRESS));
                cancleCurrentDownload();
                dialog.dismiss();
            });
            titleBar.setWindow(dialog.getWindow());
            titleBar.setUpStatusBarLightMode(true);
            dialog.setContentView(downloadBinding.getRoot());
        }
    }

    private void cancleCurrentDownload() {
        // The tag is set only in onDownloadEvent, so before any download event nothing is paused
        // and only the tip and onDownloading are reset.
        Object tag = downloadBinding.progress.getTag();
        if(tag != null && tag instanceof String){
            onDownloadingExercise = false;
            Logger.info("TAG - 2018/6/8 - ContentDownloadHelper - onBackPressed - pause download");
            cancelDownload = true;
            // Pauses the tagged download and then every download in the manager, including ones
            // this helper did not start.
            DownloadManager.getInstance().pauseDownload((String) tag);
            DownloadManager.getInstance().pauseAllDownload();
        }
        loadingTip = "加载中";
        onDownloading = false;
    }

    public void deleteChapter(String chapterId) {
        // Deletes the whole content directory with its check file, so checkChapter then reports
        // the chapter as not downloaded.
        FileUtilsUp.deleteDirOrFile(bookFilePathHelper.getContentDir(chapterId));
    }

    public String getChapterDownloadState(String chapterIds) {
        // Maps each chapter id to 2 when its check file exists and 0 otherwise; empty or null
        // input gives "{}".
        JSONObject object = new JSONObject();
        if (StringUtils.isEmptyOrNull(chapterIds)) {
            return object.toJSONString();
        }
        // For example " 0123456789 ,abc" yields {"0123456789":2} when downloaded; "abc" is under
        // ten characters after trimming and is left out, and a repeated id overwrites its own
        // entry.
        String[] chapterIdArray = chapterIds.split(",");
        // Reached only for input made of commas, such as ",,", because split drops trailing empty
        // strings.
        if (chapterIdArray.length == 0) {
            return object.toJSONString();
        }
        for (String chapterId : chapterIdArray) {
            chapterId = chapterId.trim();
            //章节id至少为10位
            if (chapterId.length() < 10) {
                continue;
            }
            object.put(chapterId, checkChapter(chapterId) ? 2 : 0);
        }
        return object.toJSONString();
    }

    public void setParams(ExerciseDataHelper mExerciseDataHelper) {
        // Must be called before any homework method, since they read paperId, testName and the
        // homework directory through this helper.
        this.exerciseDataHelper = mExerciseDataHelper;
    }

    public boolean hasDownloadAndUpdateCatalog() {
        // A missing catalog requests the loading dialog but starts no download; the caller decides
        // what follows.
        if (!FileUtilsUp.isCheckFileExists(bookFilePathHelper.getCatalogDir())) {
            EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.SHOW_LOADING, bookFilePathHelper.getDownloadInfo().getName()));
            return false;
        }

        String checkFile = FileUtilsUp.getFileContent(FileUtilsUp.join(bookFilePathHelper.getCatalogDir(),
            "checkFile"));
        String fileId = bookFilePathHelper.getFileId();
        Logger.info("TAG - 2018/6/25 - ContentDownloadHelper - hasDownloadAndUpdateCatalog - fileId : " + fileId);
        Logger.info("TAG - 2018/6/25 - ContentDownloadHelper - hasDownloadAndUpdateCatalog - version : " + (checkFile == null ? "null" : checkFile.trim()));
        // Up to date when no file id is known, or the trimmed check file equals it: id "F9" with
        // text "F9 " gives true, with no check file gives false.
        return StringUtils.isEmptyOrNull(fileId) || (checkFile != null && checkFile.trim().equals(fileId));
    }

    /**
     * @return true：需要下载或更新
     */
    public boolean isNeedDownloadOrUpdateCatalog() {
        // Returns whether a download was started now; false means the catalog is used while a
        // background validation runs that may still start a download.
        if (!FileUtilsUp.isCheckFileExists(bookFilePathHelper.getCatalogDir())) {
            loadingTip = "下载中";
            EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.SHOW_LOADING, bookFilePathHelper.getDownloadInfo().getName()));
            downloadCatalog();
            return true;
        }

        String checkVersion = FileUtilsUp.getFileContent(FileUtilsUp.join(bookFilePathHelper.getCatalogDir(),
            "checkFile"));
        String fileId = bookFilePathHelper.getFileId();
        // Events are posted in this order: HIDE_LOADING first, then the download request, then SHOW_LOADING.
        // SHOW_LOADING shows the dialog with the new tip while the download is being prepared.
        if (!StringUtils.isEmptyOrNull(fileId) && (checkVersion == null || !checkVersion.trim().equals(fileId))) {
            EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.HIDE_LOADING));
            loadingTip = "内容有更新，正在重新下载";
            downloadCatalog();
            EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.SHOW_LOADING, bookFilePathHelper.getDownloadInfo().getName()));
            return true;
        }
        validAsync(bookFilePathHelper.getCatalogDir(), () -> {
            loadingTip = "检测到文件丢失，正在重新下载";
            downloadCatalog();
        });

        return false;
    }

    public void validAsync(String path, Task task) {
        // Validation runs in the posted global task; only a failed check posts the task to the
        // main thread after 500 ms, and a valid path produces no call.
        TaskUtils.postGlobleTask(() -> {
            if (!EncryptUtil.valid(path)) TaskUtils.postMainTaskDelay(500, task);
        });
    }

    public boolean hasDownloadAndUpdateChapter(ChapterInfo chapterInfo) {
        // True only when the check file exists and the stored id matches the chapter's file id, or
        // the chapter has no file id.
        if(!FileUtilsUp.isCheckFileExists(bookFilePathHelper.getContentDir(chapterInfo.getId()))){
            return false;
        }
        return !isUpdateChapter(chapterInfo.getId(), chapterInfo.getFileId());
    }

    public void isNeedDownloadOrUpdateChapter(ChapterInfo chapterInfo, ICallbackCode callbackCode) {
        // Answers through the callback: 1 once a download has started, 0 when the installed
        // content passed validation; the valid case waits for the background check and arrives 500
        // ms later on the main thread.
        if (!FileUtilsUp.isCheckFileExists(bookFilePathHelper.getContentDir(chapterInfo.getId()))) {
            loadingTip = "下载中";
            downloadContent(chapterInfo);
            callbackCode.onResult(1);
            return;
        }

        if (isUpdateChapter(chapterInfo.getId(), chapterInfo.getFileId())) {
            loadingTip = "内容有更新，正在重新下载";
            EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.SHOW_LOADING, chapterInfo.getName()));
            downloadContent(chapterInfo);
            callbackCode.onResult(1);
            return;
        }

        TaskUtils.postGlobleTask(() -> {
            if(EncryptUtil.valid(bookFilePathHelper.getContentDir(chapterInfo.getId()))){
                TaskUtils.postMainTaskDelay(500, () -> callbackCode.onResult(0));
            } else {
                TaskUtils.postMainTaskDelay(500, () -> {
                    loadingTip = "检测到文件丢失，正在重新下载";
                    EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.SHOW_LOADING, chapterInfo.getName()));
                    downloadContent(chapterInfo);
                    callbackCode.onResult(1);
                });
            }
        });
    }

    public boolean isNeedDownloadOrUpdateChapter(ChapterInfo chapterInfo) {
        // Same checks as the callback variant, but returns at once: true when a download was
        // started, false while validation continues in the background and may still start one.
        if (!FileUtilsUp.isCheckFileExists(bookFilePathHelper.getContentDir(chapterInfo.getId()))) {
            loadingTip = "下载中";
            downloadContent(chapterInfo);
            return true;
        }

        if (isUpdateChapter(chapterInfo.getId(), chapterInfo.getFileId())) {
            loadingTip = "内容有更新，正在重新下载";
            EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.SHOW_LOADING, chapterInfo.getName()));
            downloadContent(chapterInfo);
            return true;
        }

        validAsync(bookFilePathHelper.getContentDir(chapterInfo.getId()), () -> {
            loadingTip = "检测到文件丢失，正在重新下载";
            EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.SHOW_LOADING, chapterInfo.getName()));
            downloadContent(chapterInfo);
        });

        return false;
    }

    private DialogOkCancleV2 getTipDialog() {
        // Created on first use; in this code it is only asked whether it is showing.
        if(tipDialog == null){
            tipDialog = DialogOkCancleV2.create(context);
        }

        return tipDialog;
    }

    public void checkUpdateAsync(Task updateTask, Task upToDateTask){
        // Compares the server's file id for this paper with the homework check file; a missing or
        // differing check file posts updateTask, otherwise upToDateTask, both to the main thread.
        // On a failed lookup neither task runs.
        String paperId = exerciseDataHelper.dataHolder.exerciseData.getString("paperId");
        Auth.cur().homework().getDownInfoByPaperId(paperId, (response, fileInfo) -> {
            if (response.isError()) {
                return;
            }

            String fileId = String.valueOf(fileInfo.getFileId());
            String checkVersion = FileUtilsUp.getFileContent(FileUtilsUp.join(exerciseDataHelper.getHomeworkDir(),
                    "checkFile"));
            if (!StringUtils.isEmptyOrNull(fileId) && (checkVersion == null ||
                    !checkVersion.trim().equals(fileId))) {
                TaskUtils.postMainTask(updateTask);
            } else {
                TaskUtils.postMainTask(upToDateTask);
            }
        });
    }

    public void validHomeworkAsync(String path, ICallbackCode callbackCode) {
        // Result 0 is delivered from within the global task; result 1 comes on the main thread 500
        // ms later, after a fresh homework download has been started.
        TaskUtils.postGlobleTask(() -> {
            if (EncryptUtil.valid(path)) {
                callbackCode.onResult(0);
            } else {
                TaskUtils.postMainTaskDelay(500, () -> {
                    loadingTip = "检测到文件丢失，正在重新下载";
                    downloadHomework();
                    callbackCode.onResult(1);
                });
            }
        });
    }

    public void checkHomeworkUpdateAsync(ICallbackCode callbackCode){
        // Calls back 1 after starting a homework download when a newer file exists and 0 when the
        // installed one is current; a failed lookup gives no callback.
        checkUpdateAsync(() -> {
            loadingTip = "内容有更新，正在重新下载";
            downloadHomework();
            callbackCode.onResult(1);
        },() -> {
            callbackCode.onResult(0);
        });
    }
}
