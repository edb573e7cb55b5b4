package com.up366.common.download;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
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

public class DownloadMgrA {


    /**
     * Read when the singleton is constructed below; configMaxDownloadThread also applies a new
     * value to the pool.
     */
    private static int maxDownloadThread = 3;
    /**
     * Must stay below maxDownloadThread. Static initializers run in textual order, and the
     * constructor would otherwise read 0 instead of 3.
     */
    private final static DownloadMgrA dMgr = new DownloadMgrA();
    private final Set<String> downingCatch = new HashSet<String>();
    /**
     * Keeps the latest handler per key, replacing any earlier one; deleteDownData uses it to
     * cancel.
     */
    private final Map<String, HttpHandler<File>> downingHandlerCatch = new HashMap<String, HttpHandler<File>>();

    private final HttpUtils httpUtils = new HttpUtils();
    private final UnzipEngineB unzipEngine = new UnzipEngineB();

    private DownloadMgrA() {
        httpUtils.configRequestThreadPoolSize(maxDownloadThread);
    }

    public static DownloadMgrA getInstance() {
        return dMgr;
    }

    public void addNewDownload(DownloadInfo downloadInfo) {
        dMgr.toDownload(downloadInfo);
    }

    public static void addAgainToQusue(DownloadInfo downloadInfo) {
        dMgr.downingCatch.remove(downloadInfo.getKey());
        dMgr.toDownload(downloadInfo);
    }

    /**
     * The row is deleted and the key released even when no handler exists. State 0 and an event
     * follow only when a handler was recorded for the key.
     */
    public void deleteDownData(DownloadInfo info) {
        dMgr.downingCatch.remove(info.getKey());
        dMgr.deleteInfoFromDb(info);
        HttpHandler<File> handler = dMgr.downingHandlerCatch.get(info.getKey());
        if (handler != null) {
            handler.cancel();
            info.setState(0);
            refreshState(info);
        }
    }

    /**
     * Only stamps the time and queues a save; no key is claimed and no transfer starts.
     */
    public static void moveDownData(DownloadInfo info) {
        info.setAddtime(TimeUtils.getCurrentTimeInMillSeconds());
        dMgr.saveInfoToDb(info);
    }

    public static void removeAllDownData() {
        dMgr.downingCatch.clear();
        dMgr.deleteAllTaskInfoFromDb();
    }

    /**
     * 开始下载
     */
    private void toDownload(DownloadInfo downloadInfo) {
        // 如果为空，下面判断会崩溃
        if (downloadInfo == null) {
            Logger.error("DownloadInfo is null",
                    new IllegalStateException("DownloadInfo is null ..."));
            return;
        }
        // These checks run before the duplicate check, so a bad URL or full storage reports state
        // -1 even for a key that is already downloading.
        if (StringUtils.isEmptyOrNull(downloadInfo.getDownloadUrl())) {
            Logger.error("addNewDownload error :  downurl is null, key is " + downloadInfo.getKey());
            downloadInfo.setState(-1);
            downloadInfo.setInfo("下载地址为空！");
            refreshState(downloadInfo);
            return;
        }
        // 30 * 1024 * 1024 is 31,457,280 bytes; below that, no key is claimed.
        if (FileUtils.getExternalStoreAvailableSize() < 30 * 1024 * 1024) {
            downloadInfo.setState(-1);
            refreshState(downloadInfo);
            // 内存空间不足
            EventBusUtils.post(new SDCardNoSpace());
            return;
        }
        // The check and the add happen under one lock, so two concurrent calls for one key start
        // only one transfer.
        synchronized (this) {
            if (downingCatch.contains(downloadInfo.getKey())) {
                return;
            }
            downingCatch.add(downloadInfo.getKey());
        }
        downloadInfo.setState(1);
        refreshState(downloadInfo);
        downloadInfo.setAddtime(TimeUtils.getCurrentTimeInMillSeconds());
        saveInfoToDb(downloadInfo);
        String filePath = downloadInfo.getFileTempPath();
        FileUtilsHelper.mkdirParentDir(filePath);
        // Passing autoResume true and autoRename false continues a partial temp file instead of
        // writing a renamed copy.
        HttpHandler<File> hander = httpUtils.download(downloadInfo.getDownloadUrl(), filePath,
                true, false, new DownloadCallBack(downloadInfo, 0));
        downingHandlerCatch.put(downloadInfo.getKey(), hander);
    }

    private void refreshState(DownloadInfo info) {
        EventBusUtils.post(new DownloadEvent(info));
    }

    /**
     * 判断一个链接的状态，是否正在下载
     */
    public static boolean checkWaitingDownload(String key) {
        return dMgr.downingCatch.contains(key);
    }

    /**
     * Reads from the database, so the value lags behind progress by up to about 5 seconds, and it
     * is 0 once onSuccess has deleted the row.
     */
    public static int getDownPercent(String key) {
        DownloadInfo info = dMgr.getInfoFromDb(key);
        return info != null ? info.getDownPercent() : 0;
    }

    /**
     * Applies the thread count to the download pool; see the note on maxDownloadThread.
     */
    public static void configMaxDownloadThread(int configThread) {
        maxDownloadThread = configThread;
        dMgr.httpUtils.configRequestThreadPoolSize(configThread);
    }

    private class DownloadCallBack extends RequestCallBack<File> {
        private final DownloadInfo downloadInfo;
        private long downPersent = 0;
        private long downSize = 0;
        private long curTime = 0;
        private long dbTime = 0;

        private DownloadCallBack(
                final DownloadInfo downloadInfo, long downedSize) {
            super(0);
            this.downloadInfo = downloadInfo;
            this.downSize = 0;
            this.downPersent = downedSize;
        }

        @Override
        public void onStart() {
            downingCatch.add(downloadInfo.getKey());
            downloadInfo.setState(1);
            refreshState(downloadInfo);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            Logger.debug("downloading total:" + total
                    + " current:" + current
                    + " percent:" + downloadInfo.getDownPercent() + "%");
            downloadInfo.setState(2);
            downloadInfo.setTotal(total);
            downloadInfo.setCurrent(current);
            // Events are throttled to one per 300 ms. curTime starts at 0, so the first onLoading
            // always posts.
            if (curTime + 300 < System.currentTimeMillis()) {
                curTime = System.currentTimeMillis();
                downPersent = downloadInfo.getDownPercent();
                downSize = current;
                refreshState(downloadInfo);
            }
            // dbTime takes the last event time, not now. That time can be up to 300 ms old, so the
            // next save may come slightly before 5 seconds have passed.
            if (dbTime + 5000 < System.currentTimeMillis()) {
                dbTime = curTime;
                saveInfoToDb(downloadInfo);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // The row is deleted before the checks, so a later size or MD5 failure leaves no saved
            // progress.
            deleteInfoFromDb(downloadInfo);
            handleFile();
        }

        private void handleFile() {
            // Size is compared first, and the MD5 is computed only when the size matches, compared
            // ignoring case. Either mismatch resets current, marks failure and deletes the temp
            // file.
            if (downloadInfo.isNeedCheck()) {
                File file = new File(downloadInfo.getFileTempPath());
                if (downloadInfo.getFilesize() != file.length()) {
                    Logger.debug("downFilesize() :" + downloadInfo.getFilesize()
                            + " file.length() :" + file.length());
                    downloadInfo.setCurrent(0);
                    downloadInfo.setInfo("下载失败!文件大小校验错误.");
                    handleDownfail();
                    file.delete();
                    return;
                } else {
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
            }
            // The zip branch, chosen by flag or a .zip temp path, leaves the key claimed; the
            // rename branch releases it and sets state 4.
            if (downloadInfo.isNeedUnzip() || downloadInfo.getFileTempPath().endsWith(".zip")) {
                handleZipFile();
            } else {
                FileUtils.renameFile(downloadInfo.getFileTempPath(),
                        downloadInfo.getFilePath());
                removeDownKey(downloadInfo.getKey());
                downloadInfo.setState(4);
                refreshState(downloadInfo);
            }
        }

        private void handleZipFile() {
            downloadInfo.setState(3);
            refreshState(downloadInfo);
            // Unzipping runs on a global background task, not in the HTTP callback.
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    unzipEngine.toUnzipFile(downloadInfo);
                }
            });
        }

        @Override
        public void onFailure(HttpException error, final String msg) {
            Logger.warn("download file error:" + msg, error);
            // A failure message saying the file was already fully downloaded is treated as
            // success, and the file is handled like a finished download.
            if (!StringUtils.isEmptyOrNull(msg) && msg.contains("downloaded completely")) {
                handleFile();
            } else {
                // Only an exact "Not Found" message gives 文件不存在 (file does not exist); every other
                // message is reported as 网络错误 (network error).
                if ("Not Found".equals(msg)) {
                    downloadInfo.setInfo("文件不存在");
                } else {
                    downloadInfo.setInfo("网络错误");
                }
                handleDownfail();
            }
        }

        /**
         * Releasing the key lets the same item be queued again; the handler map and database are
         * left untouched.
         */
        private void handleDownfail() {
            downingCatch.remove(downloadInfo.getKey());
            downloadInfo.setState(-1);
            refreshState(downloadInfo);
        }
    }

    /**
     * Runs later on a global task, so callers do not wait; errors are only logged.
     */
    private void saveInfoToDb(final DownloadInfo downloadInfo) {
        TaskUtils.postGlobleTask(new Task() {
            public void run() throws Exception {
                try {
                    GB.getCallBack().getDbUtils().saveOrUpdate(downloadInfo);
                } catch (DbException e) {
                    Logger.error("save down info erorr"
                            + e.getMessage(), e);
                }
            }
        });
    }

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
     * Uses the key as the id; a missing row or a DbException both give null.
     */
    private DownloadInfo getInfoFromDb(String key) {
        try {
            return GB.getCallBack().getDbUtils().findById(DownloadInfo.class, key);
        } catch (DbException e) {
            Logger.error("delete down info erorr"
                    + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Only releases the key; no state change or event is posted.
     */
    protected static void removeDownKey(String key) {
        dMgr.downingCatch.remove(key);
    }
}
