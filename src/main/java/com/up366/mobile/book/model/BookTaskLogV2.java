/*
 * Study log per task in book_task_log_v2, keyed by task id, so each task has at most one pending
 * log. Study time builds up in whole seconds through addStudyTime, and studyDate is floored to
 * whole seconds on set. guid is the key later used by BookTaskLogHistory when the log is archived.
 */
package com.up366.mobile.book.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 任务学习日志
 */
@Table(name = "book_task_log_v2")
public class BookTaskLogV2 {
    @Column(name = "task_id", isId = true)
    private String taskId;
    @Column(name = "study_time")
    private int studyTime;                  // 学习时间，秒，由 addStudyTime 叠加
    @Column(name = "answers")
    private String answers;                 // 作答数据
    @Column(name = "score")
    private float score;                    // 得分
    @Column(name = "add_time")
    private long addTime;
    @Column(name = "study_date")
    private long studyDate;                 // 学习时间，精确到秒
    @Column(name = "book_id")
    private String bookId;                  // 书籍id
    private String fileUrls;
    private String guid;                    // 唯一
    @Column(name = "task_no")
    private String taskNo;
    @Column(name = "percent")
    private int percent;            		// 百分比


    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getAnswers() {
        return answers;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getScore() {
        return score;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getAddTime() {
        return addTime;
    }

    /**
     * 叠加学习时间，毫秒；负数按10秒计算
     */
    public void addStudyTime(long addTime) {
        // The argument is in milliseconds and is truncated to whole seconds before it is added.
        // For example, 2500 ms adds 2 seconds and the remaining 500 ms is lost. Any negative
        // input, such as -1, adds 10 seconds instead.
        if (addTime < 0)
            addTime = 1000 * 10;
        studyTime = (int) (studyTime + addTime / 1000);
    }

    public long getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(long studyDate) {
        // Integer division floors to whole seconds, e.g. 1,234,567 becomes 1,234,000.
        this.studyDate = studyDate / 1000 * 1000;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
