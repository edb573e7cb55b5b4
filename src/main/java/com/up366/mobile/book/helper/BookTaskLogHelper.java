/*
 * Records a learner's work on one book task page in a local database row and hands it off when the
 * task is submitted. Each database and answer update runs as a job on one static serial executor,
 * so jobs run in the order they were posted, and the job from onEnterPage sets log and attrInfo
 * before later jobs read them. Study time is measured on the calling thread, from the interval
 * between resume or enter and pause, stop or submit, then added to the log in a job. Submitting
 * copies score and answers into the log, passes it to the book log logic, deletes the local row
 * and starts a fresh log for the next attempt.
 */
package com.up366.mobile.book.helper;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.fragment.model.V6JSSubmitTaskHolder;
import com.up366.mobile.book.model.AnswerEleAttrInfo;
import com.up366.mobile.book.model.BookTaskLogV2;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.event.TaskScoreUpdateEvent;
import com.up366.mobile.common.logic.Auth;

import java.util.List;

public class BookTaskLogHelper {
    /**
     * Static, so jobs from every helper instance share one queue and never run at the same time.
     */
    private static TaskExecutor executor = TaskUtils.createSerialExecutor("bookTaskLogExecutor");
    private CatalogPage catalogPage;
    private BookTaskLogV2 log;
    private AnswerEleAttrInfo attrInfo;
    /**
     * Upload status shared with other code; each submitTask call replaces it with a new object
     * whose counters start at 0.
     */
    public static JSONObject addingUploadTask;
    /**
     * Start of the current study interval in elapsedRealtime milliseconds, which wall-clock
     * changes do not affect.
     */
    private long time;

    public BookTaskLogHelper(CatalogPage catalogPage) {
        this.catalogPage = catalogPage;
    }

    public void addAnswers(List<AnswerEleAttrInfo.AnswerJSLog> answerEleAttrInfoList) {
        // Read before posting, so the answer carries the time it arrived rather than the time the
        // queued job runs.
        final long currentNtpTime = TimeUtils.getCurrentNtpTimeInMillisecond();
        executor.post(() -> {
            // Needs the job posted by onEnterPage to have run first, so that attrInfo and log are
            // set.
            attrInfo.addAnswers(catalogPage, currentNtpTime, answerEleAttrInfoList);
            log.setAnswers(JSON.toJSONString(attrInfo));
            Auth.cur().db().saveOrUpdate(log);
        });
    }

    public void onEnterPage() {
        time = SystemClock.elapsedRealtime();
        executor.post(() -> {
            log = Auth.cur().db().findById(BookTaskLogV2.class, catalogPage.obj.getTaskId());
            if (log == null) {
                log = new BookTaskLogV2();
                log.setTaskId(catalogPage.obj.getTaskId());
                log.setBookId(catalogPage.obj.getBookId());
                log.setAddTime(TimeUtils.getCurrentNtpTimeInMillisecond());
                log.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
                attrInfo = new AnswerEleAttrInfo(catalogPage, log);
                log.setAnswers(JSON.toJSONString(attrInfo));
                Auth.cur().db().saveOrUpdate(log);
            } else {
                // The answers stored with the row are restored; if they parse to null, an empty
                // object is used so later jobs still have one to work with.
                attrInfo = JSON.parseObject(log.getAnswers(), AnswerEleAttrInfo.class);
                if (attrInfo == null) {
                    attrInfo = JSON.parseObject("{}", AnswerEleAttrInfo.class);
                }
            }
        });
    }

    public void onStop() {
        // Measured on the caller's thread before posting, because getStudyTime also restarts the
        // interval.
        final long studyTime = getStudyTime();
        executor.post(() -> {
            log.addStudyTime(studyTime);
            Auth.cur().db().saveOrUpdate(log);
        });
    }

    /**
     * Returns the time since the interval began and starts a new one; for example, with time at
     * 10,000 and a call at 70,000 it returns 60,000 and sets time to 70,000.
     */
    private long getStudyTime() {
        long studyTime = SystemClock.elapsedRealtime() - time;
        time = SystemClock.elapsedRealtime();
        return studyTime;
    }

    /**
     * Only restarts the interval; time spent paused is not counted.
     */
    public void onResume() {
        time = SystemClock.elapsedRealtime();
    }

    public void onPause() {
        final long studyTime = getStudyTime();
        executor.post(() -> {
            log.addStudyTime(studyTime);
            Auth.cur().db().saveOrUpdate(log);
        });
    }

    /**
     * Collects every non-empty record_url from the question elements into a list joined by
     * semicolons, such as "a.mp3;b.mp3;". It fills the log with the result and submits it, then
     * replaces log and attrInfo with new ones.
     */
    public void submitTask(final String taskNo, final float score, final float percent, final String extendParams) {
        final long studyTime = getStudyTime();
        addingUploadTask = new JSONObject();
        addingUploadTask.put("taskId", log.getTaskId());
        addingUploadTask.put("code", 0);
        addingUploadTask.put("info", "上传中");
        addingUploadTask.put("status", 0);
        addingUploadTask.put("max", 0);
        addingUploadTask.put("progress", 0);
        addingUploadTask.put("percent", 0);
        executor.post(() -> {
            StringBuilder fileUrls = new StringBuilder();
            // With no question elements this only logs a warning; the submission still goes ahead
            // with an empty file list.
            if (attrInfo.getQstJson().size() == 0) {
                Logger.warn("submitTask " + log.getTaskId() + " error : QstJson().size() == 0");
            } else {
                for (AnswerEleAttrInfo.EleAttrInfo eleAttrInfo : attrInfo.getQstJson()) {
                    JSONObject obj = JSON.parseObject(eleAttrInfo.getElementAttr());
                    String recordUrl = obj.getString("record_url");
                    if (StringUtils.isEmptyOrNull(recordUrl)) {
                        continue;
                    }
                    fileUrls.append(recordUrl).append(";");
                }
            }

            attrInfo.setPercent(percent);
            attrInfo.setExtendParams(extendParams);

            log.addStudyTime(studyTime);
            log.setTaskNo(taskNo);
            log.setScore(score);
            // The log keeps the percent as an int, so 87.9 becomes 87, while attrInfo keeps the
            // float.
            log.setPercent((int) percent);
            log.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
            attrInfo.init(catalogPage, log);
            log.setAnswers(JSON.toJSONString(attrInfo));
            // A new guid for each submission, so two submissions of the same task get different
            // ids.
            log.setGuid(AnswerEleAttrInfo.UUID());
            log.setFileUrls(fileUrls.toString());
            Auth.cur().bookLog().addBookTaskLog(log);
            // The local row is removed after the handoff, so the next onEnterPage for this task
            // creates a new log.
            Auth.cur().db().delete(log);

            time = SystemClock.elapsedRealtime();
            // The new log is not saved here; it is first written by the next addAnswers, onPause
            // or onStop job.
            log = new BookTaskLogV2();
            log.setTaskId(catalogPage.obj.getTaskId());
            log.setBookId(catalogPage.obj.getBookId());
            log.setAddTime(TimeUtils.getCurrentNtpTimeInMillisecond());
            log.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
            attrInfo = new AnswerEleAttrInfo(catalogPage, log);
        });
    }

    public void submitEleAttr(String answer) {
        // answer must not be null.
        Logger.debug("submitEleAttr(answer) length:" + answer.length());
        List<AnswerEleAttrInfo.AnswerJSLog> answerEleAttrInfoList = JSON.parseArray(answer, AnswerEleAttrInfo.AnswerJSLog.class);
        // A list that is null or empty is only logged and is not recorded.
        if (answerEleAttrInfoList != null && answerEleAttrInfoList.size() > 0) {
            addAnswers(answerEleAttrInfoList);
        } else {
            Logger.warn("ldx - submitEleAttr(String answer) : " + answer);
        }
    }

    public void submitTask(String taskId, String taskNo, float score, int percent, CatalogPage page) {
        Logger.debug("页面submit() 提交");
        submitTask(taskNo, score, percent, null);
        // 实现分章测试，任务结果出来后，更新分章任务环的状态
        CatalogChapter chapter = (CatalogChapter) page.getChapterPPage();
        // The event always reports percent 100, whatever percent was passed in; taskId is used
        // only here.
        TaskScoreUpdateEvent event = new TaskScoreUpdateEvent(chapter.obj.getId(), taskId, score, 100);
        EventBusUtilsUp.post(event);
    }

    public void submitTaskV1(String json, CatalogPage page) {
        Logger.debug("页面submit() 提交");
        // The task number, score, percent and extra parameters come from the page's JSON, and the
        // task id comes from page.
        V6JSSubmitTaskHolder task = JSON.parseObject(json, V6JSSubmitTaskHolder.class);
        submitTask(task.getTaskNo(), task.getScore(), task.getPercent(), task.getExtendParams());
        // 实现分章测试，任务结果出来后，更新分章任务环的状态
        CatalogChapter chapter = (CatalogChapter) page.getChapterPPage();
        String taskId = page.obj.getTaskId();
        TaskScoreUpdateEvent event = new TaskScoreUpdateEvent(chapter.obj.getId(), taskId, task.getScore(), (int) task.getPercent());
        EventBusUtilsUp.post(event);
    }
}
