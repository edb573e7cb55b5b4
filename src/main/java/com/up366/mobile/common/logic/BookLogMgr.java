/*
 * Turns a finished book task into one batch upload entry and hands it to the log manager's queue.
 * The task's recorded files are looked up in the local file map and attached to the entry, and the
 * score request is added to the entry as its task. The last study day is stored in preferences
 * under a key built from the user id and the book id, and getStudyInfo reads it back from there.
 * Both methods must therefore run for the same logged in user for the date to be found.
 */
package com.up366.mobile.common.logic;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.http.RequestParams;
import com.up366.common.log.Logger;
import com.up366.mobile.book.model.BookTaskLogV2;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.alifile.FileMapInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The study of books: a finished task (its answers, score and recordings) goes into the upload
 * queue, and the day the user last studied each book is kept.
 */
public class BookLogMgr {
    private final Manager manager;

    public BookLogMgr(Manager manager) {
        this.manager = manager;
    }

    /**
     * Queues the task's score with the recorded files (fileUrls: urls joined by ";") for upload.
     */
    public void addBookTaskLog(final BookTaskLogV2 log) {
        // The entry is made for the task id under the BATCH_TASK kind, and the guid set next is
        // the same one that the score request below sends.
        BatchUploadLog uploadLog = new BatchUploadLog(BatchUploadLog.BATCH_TASK, log.getTaskId());
        uploadLog.setGuid(log.getGuid());
        if (!StringUtils.isEmptyOrNull(log.getFileUrls())) {
            List<String> added = new ArrayList<>();
            // Urls are split on ';', and empty pieces and repeats are skipped, so "a;;b;a"
            // attaches a and b once each.
            for (String url : log.getFileUrls().split(";")) {
                if (StringUtils.isEmptyOrNull(url) || added.contains(url)) {
                    continue;
                }
                added.add(url);
                // The url is looked up through the file manager. A null result means there is no
                // local copy: it is logged and the file is left out, while the score is still
                // queued.
                FileMapInfo info = manager.fileMgr().loadSync(url, null);
                if (info == null) {
                    Logger.error("BookLogMgr - addBookTaskLog - no local file for " + url);
                } else if (info.getPath().endsWith(".wav")) {
                    uploadLog.addWav(new File(info.getPath()), info.getObjectId());
                } else {
                    uploadLog.addFile(new File(info.getPath()), info.getObjectId());
                }
            }
        }
        // The score request is not posted here; it is added to the entry, so the queue gets it
        // together with the files.
        uploadLog.addTask(new RequestParams<String>(HttpMgrUtils.addTasksScores) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("guid", log.getGuid());
                params.put("bookId", log.getBookId());
                params.put("taskId", log.getTaskId());
                params.put("taskNo", log.getTaskNo());
                params.put("score", log.getScore());
                params.put("percent", log.getPercent());
                params.put("studyTime", log.getStudyTime());
                params.put("studyDate", log.getStudyDate());
                params.put("answers", log.getAnswers());
            }
        });
        manager.logMgr().addToBatchQuene(uploadLog);
        // The study day is saved after queuing. It is the log's own studyDate when that is
        // positive, otherwise the current NTP time, so a studyDate of 0 stores now.
        PreferenceUtils.putLong(studyKey(log.getBookId()), log.getStudyDate() > 0 ? log.getStudyDate()
                : TimeUtils.getCurrentNtpTimeInMillisecond());
    }

    /**
     * The day the user last studied the book (yyyy-MM-dd), or "无" when never.
     */
    public String getStudyInfo(String bookId) {
        // A missing key gives the default 0, which counts as never studied, as does any other
        // non-positive stored time.
        long time = PreferenceUtils.getLong(studyKey(bookId), 0L);
        if (time <= 0) {
            return "无";
        }
        return TimeUtils.formatTime(time, "yyyy-MM-dd");
    }

    private String studyKey(String bookId) {
        // The key is per user and per book: user 7 and book b1 give last-study-7-b1, so users of
        // one device keep separate dates.
        return "last-study-" + Auth.UID() + "-" + bookId;
    }
}
