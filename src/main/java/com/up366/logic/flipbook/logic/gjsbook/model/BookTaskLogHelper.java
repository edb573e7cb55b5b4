/*
 * Records a student's work on a book task page in a locally stored BookTaskLogV2 record, and hands
 * each finished attempt to IBookLogMgr. All database work runs as tasks on one static
 * SerialTaskExecutor, so tasks posted from page lifecycle callbacks run one at a time in the order
 * they were posted. onEnterPage must be called first, because its task loads or creates the log,
 * the answer info and classId that the tasks of addAnswers, onStop, onPause and submitTask read.
 * Study time is measured on the calling thread through the time field and passed into tasks as
 * captured values. The static submitHWLog overloads build a separate log from a marked test result
 * and use no instance state.
 */
package com.up366.logic.flipbook.logic.gjsbook.model;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;
import com.up366.common.task.SerialTaskExecutor;
import com.up366.common.task.Task;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.flipbook.db.BookTaskLogV2;
import com.up366.logic.flipbook.logic.gjsbook.booklog.IBookLogMgr;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.logic.markservice.bizmodel.TestResultWithBLOBs;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import java.util.List;

public class BookTaskLogHelper {
    /**
     * Static, so every helper and both submitHWLog overloads share one queue, and their saves
     * never run at the same time.
     */
    static private SerialTaskExecutor executor = new SerialTaskExecutor("bookTaskLogExecutor");
    private ILogMgr logMgr;
    /**
     * Draft record for the current attempt, read and replaced only inside executor tasks;
     * submitTask swaps in a new one after handing the old one off.
     */
    private BookTaskLogV2 log;
    /**
     * Start of the current timing span in NTP milliseconds, reset each time a span is closed so
     * that no interval is counted twice.
     */
    private long time;
    private CatalogPage catalogPage;
    /**
     * Filled from the current user's info in onEnterPage's task and passed along with each batch
     * of answers.
     */
    private int classId;
    private AnswerEleAttrInfo attrInfo;

    public BookTaskLogHelper(CatalogPage catalogPage) {
        this.catalogPage = catalogPage;
    }

    public void addAnswers(final List<AnswerEleAttrInfo.AnswerJSLog> ansList) {
        // Taken on the caller's thread, so the answers carry the time of the call, not the time
        // the queued task runs.
        final long addTime = TimeUtils.getCurrentTimeNtpInMillis();
        executor.post(new Task() {
            public void run() throws Exception {
                // Merges the batch into attrInfo, then re-serializes the whole attrInfo into the
                // log and saves it, so the stored answers always reflect every batch so far.
                attrInfo.addAnswers(catalogPage, classId, addTime, ansList);
                log.setAnswers(JSON.toJSONString(attrInfo));
                logMgr.saveOrUpdate(log);
            }
        });
    }

    public void initPageEleInfo(String eleId, int elementType) {

    }

    public void onEnterPage() {
        time = TimeUtils.getCurrentTimeNtpInMillis();
        executor.post(new Task() {
            public void run() throws Exception {
                logMgr = ContextMgr.getService(ILogMgr.class);
                // A record found under this task id means an unsubmitted attempt is resumed,
                // keeping its answers and study time.
                log = logMgr.findById(BookTaskLogV2.class, catalogPage.obj.getTaskId());
                if (log == null) {
                    log = new BookTaskLogV2();
                    log.setTaskId(catalogPage.obj.getTaskId());
                    log.setBookId(catalogPage.obj.getBookId());
                    log.setAddTime(TimeUtils.getCurrentTimeNtpInMillis());
                    log.setStudyDate(TimeUtils.getCurrentTimeNtpInMillis());
                    attrInfo = new AnswerEleAttrInfo(catalogPage, log);
                    log.setAnswers(JSON.toJSONString(attrInfo));
                    // A new draft is saved at once, so later saveOrUpdate calls update this row.
                    logMgr.saveOrUpdate(log);
                } else {
                    // If the stored answers parse to null, the code falls back to parsing an empty
                    // object, so attrInfo is never null for later tasks.
                    attrInfo = JSON.parseObject(log.getAnswers(), AnswerEleAttrInfo.class);
                    if (attrInfo == null)
                        attrInfo = JSON.parseObject("{}", AnswerEleAttrInfo.class);
                }
                long studyTime = log.getStudyTime();
                IAuthMgr authMgr = ContextMgr.getService(IAuthMgr.class);
                UserInfo uInfo = authMgr.getUserInfo();
                classId = uInfo.getClassId();
            }
        });
    }

    public void onStop() {
        // For example, entering at 1000 and stopping at 61000 adds 60000 ms, and time moves to
        // 61000 so the next span starts there.
        final long studyTime = TimeUtils.getCurrentTimeNtpInMillis() - time;
        time = TimeUtils.getCurrentTimeNtpInMillis();
        executor.post(new Task() {
            public void run() throws Exception {
                log.addStudyTime(studyTime);
                logMgr.saveOrUpdate(log);
            }
        });
    }

    /**
     * Only restarts the span, so time between onPause and onResume is not counted as study time.
     */
    public void onResume() {
        time = TimeUtils.getCurrentTimeNtpInMillis();
    }

    public void onPause() {
        final long studyTime = TimeUtils.getCurrentTimeNtpInMillis() - time;
        time = TimeUtils.getCurrentTimeNtpInMillis();
        executor.post(new Task() {
            public void run() throws Exception {
                log.addStudyTime(studyTime);
                logMgr.saveOrUpdate(log);
            }
        });
    }

    public void submitTask(final String taskNo, final float score, final float percent) {
        final long studyTime = TimeUtils.getCurrentTimeNtpInMillis() - time;
        time = TimeUtils.getCurrentTimeNtpInMillis();
        executor.post(new Task() {
            public void run() throws Exception {
                // With no questions recorded, the whole submission is dropped: the draft stays as
                // it was and this span's study time is not added.
                if (0 == attrInfo.getQstJson().size()) {
                    Logger.warn("submitTask " + log.getTaskId() + " error : QstJson().size() == 0");
                    return;
                }
                // The percent is saved into the draft first, before the log is turned into a
                // submitted record below.
                attrInfo.setPercent(percent);
                log.setAnswers(JSON.toJSONString(attrInfo));
                logMgr.saveOrUpdate(log);
                log.addStudyTime(studyTime);
                log.setTaskNo(taskNo);
                log.setScore(score);
                log.setStudyDate(TimeUtils.getCurrentTimeNtpInMillis());
                // Rebuilds attrInfo from the page and the now-complete log before its final
                // serialization, and a new guid marks this submitted record.
                attrInfo.init(catalogPage, log);
                log.setAnswers(JSON.toJSONString(attrInfo));
                log.setGuid(AnswerEleAttrInfo.UUID());
                IBookLogMgr bookLogMgr = ContextMgr.getService(IBookLogMgr.class);
                // Once the book log manager has the record, the local draft row is deleted, so a
                // later onEnterPage starts a fresh attempt.
                bookLogMgr.addBookTaskLog(log);
                logMgr.delete(log);
                // start a fresh log for the next attempt
                time = TimeUtils.getCurrentTimeNtpInMillis();
                // The new draft is not saved here; it is first stored by the next addAnswers,
                // onStop or onPause.
                log = new BookTaskLogV2();
                log.setTaskId(catalogPage.obj.getTaskId());
                log.setBookId(catalogPage.obj.getBookId());
                log.setAddTime(TimeUtils.getCurrentTimeNtpInMillis());
                log.setStudyDate(TimeUtils.getCurrentTimeNtpInMillis());
                attrInfo = new AnswerEleAttrInfo(catalogPage, log);
            }
        });
    }

    /**
     * Builds and files a log for a marked homework from the intent extras bookId, taskId, taskNo
     * and chapterId, with the result stored as JSON of the form {studentid, testInfo: {answerdata,
     * markdatao}}. duration is stored as given in the seconds field. When the test score is null,
     * both scores stay at their defaults.
     */
    public static void submitHWLog(final TestResultWithBLOBs result, final Intent intent, final int duration) {
        executor.post(new Task() {
            public void run() throws Exception {
                BookTaskLogV2 log = new BookTaskLogV2();
                AnswerEleAttrInfo attrInfo = new AnswerEleAttrInfo();
                log.setGuid(AnswerEleAttrInfo.UUID());
                log.setBookId(getData("bookId", intent));
                log.setTaskId(getData("taskId", intent));
                log.setTaskNo(getData("taskNo", intent));
                log.setStudyDate(TimeUtils.getCurrentTimeNtpInMillis());

                attrInfo.setBookId(getData("bookId", intent));
                attrInfo.setTaskId(getData("taskId", intent));
                attrInfo.setTaskNo(getData("taskNo", intent));
                attrInfo.setChapterId(getData("chapterId", intent));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("studentid", AuthInfo.getUID());
                JSONObject testInfo = new JSONObject();
                testInfo.put("answerdata", result.getAnswerData());
                testInfo.put("markdatao", result.getMarkDataO());
                jsonObject.put("testInfo", testInfo);

                attrInfo.setResult(jsonObject.toJSONString());
                attrInfo.setSeconds(duration);
                attrInfo.setPercent(result.getPercent());
                if (result.getTestScore() != null) {
                    attrInfo.setScore(result.getTestScore().floatValue());
                    log.setScore(attrInfo.getScore());
                }

                attrInfo.setStudyDate(TimeUtils.getCurrentTimeNtpInMillis());
                log.setAnswers(JSON.toJSONString(attrInfo));
                IBookLogMgr bookLogMgr = ContextMgr.getService(IBookLogMgr.class);
                bookLogMgr.addBookTaskLog(log);
            }
        });
    }

    /**
     * Same as the intent overload, but ids come from testData, and the seconds are answer time in
     * milliseconds divided by 1000 with truncation, so 95500 ms becomes 95.
     */
    public static void submitHWLog(final TestResultWithBLOBs result, final CourseBookTestData testData) {
        executor.post(new Task() {
            public void run() throws Exception {
                BookTaskLogV2 log = new BookTaskLogV2();
                AnswerEleAttrInfo attrInfo = new AnswerEleAttrInfo();
                log.setGuid(AnswerEleAttrInfo.UUID());
                log.setBookId(testData.bookId);
                log.setTaskId(testData.taskId);
                log.setTaskNo(testData.taskNo);
                log.setStudyDate(TimeUtils.getCurrentTimeNtpInMillis());

                attrInfo.setBookId(testData.bookId);
                attrInfo.setTaskId(testData.taskId);
                attrInfo.setTaskNo(testData.taskNo);
                attrInfo.setChapterId(testData.chapterId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("studentid", AuthInfo.getUID());
                JSONObject testInfo = new JSONObject();
                testInfo.put("answerdata", result.getAnswerData());
                testInfo.put("markdatao", result.getMarkDataO());
                jsonObject.put("testInfo", testInfo);

                attrInfo.setResult(jsonObject.toJSONString());
                attrInfo.setSeconds((int)(testData.d.getAnswerTime() / 1000));
                attrInfo.setPercent(result.getPercent());
                if (result.getTestScore() != null) {
                    attrInfo.setScore(result.getTestScore().floatValue());
                    log.setScore(attrInfo.getScore());
                }

                attrInfo.setStudyDate(TimeUtils.getCurrentTimeNtpInMillis());
                log.setAnswers(JSON.toJSONString(attrInfo));
                IBookLogMgr bookLogMgr = ContextMgr.getService(IBookLogMgr.class);
                bookLogMgr.addBookTaskLog(log);
            }
        });
    }

    /**
     * Intent.getStringExtra returns null when the key is absent, so a missing extra leaves that
     * field null.
     */
    static String getData(String key, Intent intent) {
        return intent.getStringExtra(key);
    }
}
