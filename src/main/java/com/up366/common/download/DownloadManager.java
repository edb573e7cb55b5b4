/*
 * Runs each queued DownloadInfo as a Job on three daemon pool threads that share one OkHttp
 * client. Job.run takes it through download into the temp file, the optional check and finish, and
 * every state change goes through change. The jobs map, guarded by its own lock, holds a key from
 * addDownload until run's finally removes it, which blocks duplicates and lets pause reach a
 * running job. Pausing only sets a flag and cancels the HTTP call, and the job winds down on its
 * own thread.
 */
package com.up366.common.download;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.digest.MD5;
import com.up366.common.event.DownloadEvent;
import com.up366.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The current version's downloads (OkHttp 3), at most three at a time. Each change of a download
 * is posted as a DownloadEvent (EventBus 3) and, when one was given, told to its callback:
 * state 1 waiting, 2 downloading (progress at most every 300 ms), 3 unzipping, 4 done, 5 failed,
 * 0 paused.
 * <p>
 * The file goes to info.getFileTempPath() first (a download that was paused goes on from where it
 * stopped when the server allows ranges). With needCheck, the size (when known) and the MD5 (when
 * given) must match. Then a zip (needUnzip) is unpacked into info.getFilePath() and a check file
 * holding the file version is written there; any other file is renamed to getFilePath().
 */
public class DownloadManager {

    /**
     * Error codes of state 5.
     */
    public static final int ERR_NO_URL = -1;
    public static final int ERR_NETWORK = -2;
    public static final int ERR_CHECK_SIZE = -3;
    public static final int ERR_CHECK_MD5 = -4;
    public static final int ERR_UNZIP = -5;
    public static final int ERR_FILE = -6;

    /**
     * Called from change on the thread that changed the state: the caller of addDownload for state
     * 1, a pool thread otherwise; errorCode is 0 unless the state is 5.
     */
    public interface IDownloadCallback {
        void onStateChange(String key, int state, int oldState, String filePath, long current, long total,
                           int errorCode, String errorMsg);
    }

    private static final DownloadManager instance = new DownloadManager();

    /**
     * One client for all downloads shares its connection pool; a read stalled past 60 s ends the
     * download with ERR_NETWORK.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * With three fixed threads a fourth download stays queued in state 1; daemon threads don't
     * keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "download-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The downloads waiting or running, by key.
     */
    private final Map<String, Job> jobs = new HashMap<String, Job>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public void addDownload(DownloadInfo info) {
        addDownload(info, null);
    }

    /**
     * Queues the download; a key that is already waiting or running is not queued twice.
     */
    public void addDownload(DownloadInfo info, IDownloadCallback callback) {
        // Without a key the job couldn't be tracked or paused, so it is dropped with only a log
        // line.
        if (info == null || StringUtils.isEmptyOrNull(info.getKey())) {
            Logger.error("addDownload error : no download info or key");
            return;
        }
        final Job job = new Job(info, callback);
        // The check and the put share one lock, so two threads adding the same key can't both get
        // in.
        synchronized (jobs) {
            if (jobs.containsKey(info.getKey())) {
                Logger.info("download " + info.getKey() + " is already queued");
                return;
            }
            jobs.put(info.getKey(), job);
        }
        // State 1 is told before the job is submitted, so listeners always see waiting before
        // downloading.
        job.change(1, 0, null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                job.run();
            }
        });
    }

    /**
     * Nothing happens for a key that isn't queued or running. A paused job leaves jobs, so adding
     * the same info again resumes from its temp file.
     */
    public void pauseDownload(String key) {
        Job job;
        synchronized (jobs) {
            job = jobs.get(key);
        }
        if (job != null) {
            job.pause();
        }
    }

    public void pauseAllDownload() {
        Job[] all;
        synchronized (jobs) {
            all = jobs.values().toArray(new Job[0]);
        }
        for (Job job : all) {
            job.pause();
        }
    }

    private void remove(Job job) {
        synchronized (jobs) {
            // Removes only when the key still maps to this very job.
            if (jobs.get(job.info.getKey()) == job) {
                jobs.remove(job.info.getKey());
            }
        }
    }

    private class Job {
        final DownloadInfo info;
        final IDownloadCallback callback;
        volatile boolean paused;
        volatile Call call;
        /**
         * Starts at 0, so the first chunk read always posts progress.
         */
        long lastProgressTime;

        Job(DownloadInfo info, IDownloadCallback callback) {
            this.info = info;
            this.callback = callback;
        }

        void pause() {
            paused = true;
            // call is read once into a local so that the null check and cancel see the same
            // object; cancelling makes the blocked read throw IOException, which download reports
            // as a pause.
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        void change(int state, int code, String msg) {
            int oldState = info.getState();
            info.setState(state);
            if (state == 5) {
                info.setInfo(msg);
            }
            EventBusUtilsUp.post(new DownloadEvent(info.getKey(), state, info.getDownType(), info.getName(),
                    info.getCurrent(), info.getTotal(), code, msg));
            if (callback != null) {
                callback.onStateChange(info.getKey(), state, oldState, info.getFilePath(), info.getCurrent(),
                        info.getTotal(), code, msg);
            }
        }

        void run() {
            try {
                // A job paused while still queued ends here as state 0 without any request.
                if (paused) {
                    change(0, 0, null);
                    return;
                }
                if (StringUtils.isEmptyOrNull(info.getDownloadUrl())) {
                    change(5, ERR_NO_URL, "下载地址为空！");
                    return;
                }
                // The temp file is kept after a pause or a network error, so the next run resumes
                // from its length.
                File temp = new File(info.getFileTempPath());
                if (!download(temp)) {
                    return;
                }
                if (info.isNeedCheck() && !check(temp)) {
                    return;
                }
                finish(temp);
            } finally {
                remove(this);
            }
        }

        /**
         * Returns true when the whole file is in temp; otherwise the failure or pause is already
         * told.
         */
        boolean download(File temp) {
            FileUtilsUp.mkdirParentDir(temp);
            // The temp file's length decides whether to resume: with 1000 bytes present the
            // request asks for "bytes=1000-".
            long have = temp.exists() ? temp.length() : 0;
            Request.Builder builder = new Request.Builder().url(info.getDownloadUrl());
            if (have > 0) {
                builder.header("Range", "bytes=" + have + "-");
            }
            Response response = null;
            try {
                call = client.newCall(builder.build());
                response = call.execute();
                // 416 with bytes present means the range starts at or past the end, so the temp
                // file is taken as complete and no state 2 is posted.
                if (response.code() == 416 && have > 0) {
                    // The temp file already holds the whole file.
                    info.setCurrent(have);
                    info.setTotal(have);
                    return true;
                }
                if (!response.isSuccessful()) {
                    change(5, ERR_NETWORK, "下载失败(" + response.code() + ")");
                    return false;
                }
                ResponseBody body = response.body();
                // Bytes are appended only on 206; a 200 sends the whole file again, so have is
                // reset and the temp file is overwritten from the start.
                boolean append = have > 0 && response.code() == 206;
                if (!append) {
                    have = 0;
                }
                long length = body.contentLength();
                // A known content length counts only the rest: 1000 kept plus 4000 sent gives
                // 5000. With no length (-1), the expected size from info is used.
                info.setTotal(length >= 0 ? have + length : info.getFilesize());
                info.setCurrent(have);
                change(2, 0, null);
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(temp, append);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        info.setCurrent(info.getCurrent() + len);
                        long now = System.currentTimeMillis();
                        // Progress is posted at most every 300 ms; the change after the loop posts
                        // the final count.
                        if (now - lastProgressTime >= 300) {
                            lastProgressTime = now;
                            change(2, 0, null);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // If neither the server nor info gave a size, the total becomes the bytes
                // received, so getDownPercent reads 100.
                if (info.getTotal() <= 0) {
                    info.setTotal(info.getCurrent());
                }
                change(2, 0, null);
                return true;
            } catch (IOException e) {
                // A cancel from pause arrives as an IOException, and the paused flag tells it
                // apart from a real error; a failure to open the temp file also ends here as
                // ERR_NETWORK.
                if (paused) {
                    change(0, 0, null);
                } else {
                    Logger.warn("download " + info.getKey() + " error: " + e.getMessage());
                    change(5, ERR_NETWORK, "网络错误");
                }
                return false;
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }

        boolean check(File temp) {
            // The size is checked only when an expected size is known; on a mismatch the temp file
            // is deleted and current reset, so a retry starts from byte 0 instead of resuming a
            // bad file.
            if (info.getFilesize() > 0 && info.getFilesize() != temp.length()) {
                Logger.warn("download " + info.getKey() + " size " + temp.length() + " != " + info.getFilesize());
                temp.delete();
                info.setCurrent(0);
                change(5, ERR_CHECK_SIZE, "下载失败!文件大小校验错误.");
                return false;
            }
            String md5 = info.getFileMD5();
            // A value that isn't 32 hex characters skips the MD5 check; an unreadable file gives
            // null, which never matches.
            if (md5 != null && md5.matches("[0-9a-fA-F]{32}")) {
                String fileMd5 = MD5.MD5DigestFile(temp);
                if (!md5.equalsIgnoreCase(fileMd5)) {
                    Logger.warn("download " + info.getKey() + " md5 " + fileMd5 + " != " + md5);
                    temp.delete();
                    info.setCurrent(0);
                    change(5, ERR_CHECK_MD5, "下载失败!文件MD5校验错误.");
                    return false;
                }
            }
            return true;
        }

        void finish(File temp) {
            if (info.isNeedUnzip()) {
                String dir = info.getFilePath();
                change(3, 0, null);
                try {
                    // The old folder is removed first so that files of an earlier version don't
                    // remain beside the new ones.
                    FileUtilsUp.deleteDirOrFile(dir);
                    ZipHelper.unzipSync(temp.getAbsolutePath(), dir, new ZipHelper.ZipCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail(Exception e) {
                        }

                        @Override
                        public void onProgress(int p) {
                            // Only info is updated; no event is posted for unpacking progress.
                            info.setCompressPercent(p);
                        }
                    });
                    FileUtilsUp.addFileVersion(dir, info.getFileVersion() == null ? "" : info.getFileVersion());
                } catch (Exception e) {
                    Logger.error("unzip " + info.getKey() + " error: " + e.getMessage(), e);
                    FileUtilsUp.deleteDirOrFile(dir);
                    change(5, ERR_UNZIP, "解压失败");
                    return;
                } finally {
                    // The zip is deleted whether unpacking worked or not, so a failed unzip needs
                    // a fresh download.
                    temp.delete();
                }
            } else {
                File target = new File(info.getFilePath());
                // renameTo may not replace an existing file, so the old one is deleted first; if
                // the rename still fails, state 5 is told and the temp file stays.
                if (target.exists()) {
                    target.delete();
                }
                if (!temp.renameTo(target)) {
                    change(5, ERR_FILE, "保存文件失败");
                    return;
                }
            }
            change(4, 0, null);
        }
    }
}
