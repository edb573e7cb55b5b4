package com.up366.common.download;

import com.lidroid.xutils.exception.DbException;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.bus.SDCardNoSpace;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.FileUtilsHelper;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One eager instance; every public method goes through dMgr, so all callers share the same two
 * caches.
 */
public class DownloadMgrB {
    private final static DownloadMgrB dMgr = new DownloadMgrB();
    // data
    private final Set<String> downingCatch = new HashSet<String>();
    /**
     * Cancel handles returned by x.http().get, keyed by download key; entries are added when a
     * request is sent and removed only in onCancelled.
     */
    private final Map<String, Callback.Cancelable> downingHandlerCatch = new HashMap<String, Callback.Cancelable>();

    private DownloadMgrB() {
    }

    public static DownloadMgrB getInstance() {
        return dMgr;
    }

    public void addNewDownload(DownloadInfo info) {
        dMgr.toDownload(info);
    }

    public void addAgainToQusue(DownloadInfo info) {
        dMgr.downingCatch.remove(info.getKey());  //load again
        dMgr.toDownload(info);
    }

    /**
     * Nothing happens if no handle is stored for the key; otherwise cancelling leads to
     * onCancelled, which clears both caches, sets state 0 and saves the record.
     */
    public void deleteDownData(DownloadInfo info) {
        Callback.Cancelable d = dMgr.downingHandlerCatch.get(info.getKey());
        if(d != null) {
            d.cancel();
        }
    }

    /**
     * Only refreshes the add time and saves the record again; no request is started or stopped.
     */
    public void moveDownData(DownloadInfo info) {
        info.setAddtime(TimeUtils.getCurrentTimeInMillSeconds());
        dMgr.saveInfoToDb(info);
    }

    /**
     * Clears the queued keys and deletes every DownloadInfo row, but does not cancel running
     * requests or drop their stored handles.
     */
    public void removeAllDownData() {
        dMgr.downingCatch.clear();
        dMgr.deleteAllTaskInfoFromDb();
    }

    public boolean checkWaitingDownload(String key) {
        return dMgr.downingCatch.contains(key);
    }

    /**
     * Reads the row on the caller's thread and returns 0 when it is missing or the lookup fails;
     * saves are throttled and run in the background, so the value can lag live progress.
     */
    public int getDownPercent(String key) {
        DownloadInfo info = dMgr.getInfoFromDb(key);
        return info != null ? info.getDownPercent() : 0;
    }

    // inner util
    private final int MAX_DOWNLOAD_THREAD = 3;   // 最大下载线程数
    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);

    private void toDownload(final DownloadInfo info) {
        if (info == null) {
            Logger.error("DownloadInfo is null", new IllegalStateException("DownloadInfo is null ..."));
            return ;
        }
        if(StringUtils.isEmptyOrNull(info.getDownloadUrl())) {
            Logger.error("addNewDownload error :  downurl is null, key is " + info.getKey());
            info.setState(-1); // fail
            info.setInfo("下载地址为空！");
            refreshState(info);
            return ;
        }
        // The threshold is 1024*1024*30 = 31,457,280 bytes; below it the task fails at once with
        // state -1 and an SDCardNoSpace event, and the queued-key set is not touched.
        if (FileUtils.getExternalStoreAvailableSize() < 1024 * 1024 * 30) {
            info.setState(-1); // fail
            refreshState(info);
            EventBusUtils.post(new SDCardNoSpace());
            return;
        }
        Logger.debug("download url : " + info.getDownloadUrl());
        String filePath;
        // The check and the insert share one lock, so two calls with the same key start only one
        // request and the later call returns silently.
        synchronized (this) {
            if (downingCatch.contains(info.getKey())) {
                return;
            }
            downingCatch.add(info.getKey());
        }
        info.setState(1);
        refreshState(info);  //wait to run
        info.setAddtime(TimeUtils.getCurrentTimeInMillSeconds());
        // Saved before the request starts, so getDownPercent can find a row while the download is
        // waiting.
        saveInfoToDb(info);
        // 确定该路径已经存在
        filePath = info.getFileTempPath();
        FileUtilsHelper.mkdirParentDir(filePath);
        // download
        RequestParams params = new RequestParams(info.getDownloadUrl());
        // With resume on and renaming off, a partial file already at the temp path is continued
        // rather than saved under a new name.
        params.setAutoResume(true); //自动断点续传
        params.setAutoRename(false); //不自动重命名文件
        params.setSaveFilePath(info.getFileTempPath());
        params.setExecutor(executor); //自定义线程池
        params.setCancelFast(true); //是否可以被立即停止.
        // The callback starts from the saved percentage, so a resumed download does not show zero
        // before its first progress tick.
        DownloadCallBack callback = new DownloadCallBack(info, info.getDownPercent());
        Callback.Cancelable cancelable = x.http().get(params, callback);
        // A later request with the same key replaces the earlier handle.
        dMgr.downingHandlerCatch.put(info.getKey(), cancelable);
    }

    private void refreshState(final DownloadInfo info) {
        EventBusUtils.post(new DownloadEvent(info));
    }

    /**
     * Clears only the queued mark; any stored cancel handle stays.
     */
    protected void removeDownKey(String key) {
        dMgr.downingCatch.remove(key);
    }

    /**
     * Posted as a background task so callers, including the progress callback, do not wait on the
     * database; a DbException is logged and not rethrown.
     */
    private void saveInfoToDb(final DownloadInfo downloadInfo) {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                try {
                    GB.getCallBack().getDbUtils().saveOrUpdate(downloadInfo);
                } catch (DbException e) {
                    Logger.error("save down info erorr" + e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Runs synchronously on the calling thread, unlike saveInfoToDb.
     */
    private void deleteInfoFromDb(final DownloadInfo downloadInfo) {
        try {
            GB.getCallBack().getDbUtils().delete(downloadInfo);
        } catch (DbException e) {
            Logger.error("delete down info erorr" + e.getMessage(), e);
        }
    }

    private void deleteAllTaskInfoFromDb() {
        try {
            GB.getCallBack().getDbUtils().deleteAll(DownloadInfo.class);
        } catch (DbException e) {
            Logger.error("delete all down info erorr" + e.getMessage(), e);
        }
    }

    /**
     * Returns null when the row is missing or the lookup throws.
     */
    private DownloadInfo getInfoFromDb(String key) {
        DownloadInfo info = null;
        try {
            info = GB.getCallBack().getDbUtils().findById(DownloadInfo.class, key);
        } catch (DbException e) {
            Logger.error("delete down info erorr" + e.getMessage(), e);
        }
        return info;
    }

    // 下载回调
    private class DownloadCallBack implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback.Cancelable {
        // 显示的下载进度
        private long downPersent = 0;
        private long downSize = 0;
        // 记录时间
        private long curTime = 0;
        private long dbTime = 0; // 控制sqlite操作频率, 5秒钟以上
        /**
         * Only ever set to false here; isCancelled reports this flag.
         */
        private boolean cancelled = false;
        private final DownloadInfo downloadInfo;

        /**
         * downSize starts at 0 whatever progress was saved; only the percentage is carried over.
         */
        private DownloadCallBack(DownloadInfo downloadInfo, long downPercent) {
            this.downloadInfo = downloadInfo;
            this.downPersent = downPercent;
            this.downSize = 0;
        }

        @Override
        public void onWaiting() {
            // onWaiting and onStarted both re-mark the key and report state 1; state 2 first
            // appears with the first onLoading tick.
            dMgr.downingCatch.add(downloadInfo.getKey());
            downloadInfo.setState(1); // wait to load
            refreshState(downloadInfo);
        }

        @Override
        public void onStarted() {
            dMgr.downingCatch.add(downloadInfo.getKey());
            downloadInfo.setState(1); // wait to load
            refreshState(downloadInfo);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            Logger.debug("downloading total:" + total + " current:" + current + " percent:" + downloadInfo.getDownPercent() + "%");
            downloadInfo.setState(2); // downloading
            downloadInfo.setTotal(total);
            downloadInfo.setCurrent(current);
            // Events go out at most once per 300 ms; with curTime 1000, ticks at 1200 and 1400 ms
            // post only at 1400, since 1400 > 1300.
            if (curTime + 300 < System.currentTimeMillis()) {
                curTime = System.currentTimeMillis();
                downPersent = downloadInfo.getDownPercent();
                downSize = current;
                refreshState(downloadInfo);  //controll time
            }

            // After a save dbTime takes the just-updated curTime; e.g. first tick at 10,000 ms: 0
            // + 5000 < 10,000, so it saves and dbTime becomes 10,000, and the next save waits
            // until after 15,000.
            if (dbTime + 5 * 1000 < System.currentTimeMillis()) {
                dbTime = curTime;
                saveInfoToDb(downloadInfo);
            }
        }

        /**
         * When isNeedCheck is set, size is compared before MD5; a mismatch resets current, sets
         * the message, reports failure and deletes the temp file, so the next attempt starts from
         * zero.
         */
        private void handleFile() {
            if(downloadInfo.isNeedCheck()) {
                File file = new File(downloadInfo.getFileTempPath());
                if (downloadInfo.getFilesize() != file.length()) {
                    Logger.debug("downFilesize() :" + downloadInfo.getFilesize()
                            + " file.length() :" + file.length());
                    downloadInfo.setCurrent(0);
                    downloadInfo.setInfo("下载失败!文件大小校验错误.");
                    handleDownfail();
                    file.delete();
                    return;
                }
                String md5 = MD5.MD5DigestFileToFileMgr(file);
                if (!md5.equalsIgnoreCase(downloadInfo.getFileMD5())) {
                    Logger.debug("md5 : " + md5 + " fileMd5 : " + downloadInfo.getFileMD5());
                    downloadInfo.setCurrent(0);
                    downloadInfo.setInfo("下载失败!文件MD5校验错误.");
                    handleDownfail();
                    file.delete();
                    return;
                }
            }
            // Only files neither flagged for unzip nor ending in .zip are renamed into place and
            // reported as state 4; the rest go to unzip with their key still queued.
            if (!downloadInfo.isNeedUnzip() && !downloadInfo.getFileTempPath().endsWith(".zip")) {
                FileUtils.renameFile(downloadInfo.getFileTempPath(), downloadInfo.getFilePath());
                removeDownKey(downloadInfo.getKey());
                downloadInfo.setState(4); // finished
                refreshState(downloadInfo);
            } else {
                handleZipFile();
            }
        }

        private void handleZipFile() {
            // State 3 is posted before the background task is queued, so listeners see unzipping
            // before extraction begins.
            downloadInfo.setState(3); // unzip
            refreshState(downloadInfo);
            // 后台线程解压
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    unzipEngine.toUnzipFile(downloadInfo);
                }
            });
        }

        /**
         * Removing the queued mark lets the same key be submitted again; the database row stays as
         * last saved.
         */
        private void handleDownfail() {
            dMgr.downingCatch.remove(downloadInfo.getKey());
            downloadInfo.setState(-1); // fail
            refreshState(downloadInfo);
        }

        @Override
        public void onSuccess(File result) {
            // The row is deleted before verification, so a failed check leaves no saved record.
            deleteInfoFromDb(downloadInfo);
            handleFile();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Logger.error("download file error:" + ex.toString(), ex);
            handleDownfail();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            // The only place a handle is removed; saving with state 0 keeps the record for a later
            // resume.
            dMgr.downingHandlerCatch.remove(downloadInfo.getKey());
            dMgr.downingCatch.remove(downloadInfo.getKey());
            downloadInfo.setState(0); // stop
            refreshState(downloadInfo);
            saveInfoToDb(downloadInfo);
        }

        @Override
        public void onFinished() {
            cancelled = false;
        }

        /**
         * Does nothing; deleteDownData cancels through the handle stored in downingHandlerCatch
         * instead.
         */
        @Override
        public void cancel() {
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    } // end cb

    /**
     * One engine serves every download and is created with the manager instance.
     */
    private final UnzipEngineB unzipEngine = new UnzipEngineB();
}
