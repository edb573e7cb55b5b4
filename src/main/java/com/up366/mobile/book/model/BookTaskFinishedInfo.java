/*
 * Per-task completion record in book_task_finished_info, keyed by task id alone, so each task id
 * maps to at most one row whatever its uid or book. CatalogChapter treats an addDate above 0 as
 * finished and reads score, studyDate and percent. Chapter nodes reuse this class to hold their
 * rolled-up score, latest study date and 0–100 percent written by countScore.
 */
package com.up366.mobile.book.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 任务学习数据
 */
@Table(name = "book_task_finished_info")
public class BookTaskFinishedInfo {
    /**
     * Stored with the row but not part of the key.
     */
    @Column(name = "book_id")
    private String bookId;

    /**
     * Sole primary key, so saving another record with the same task id replaces the existing row.
     */
    @Column(name = "task_id", isId = true)
    private String taskId;

    @Column(name = "chapter_id")
    private String chapterId;

    @Column(name = "uid")
    private int uid;

    // 添加时间，大于0表示这个任务完成
    @Column(name = "add_date")
    private long addDate;

    // 百分比
    @Column(name = "percent")
    private int percent;

    // 完成此任务的时间
    @Column(name = "study_date")
    private long studyDate;

    // 得分
    @Column(name = "score")
    private float score;

    // 此任务总时间，秒
    @Column(name = "seconds")
    private int seconds;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public long getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(long studyDate) {
        this.studyDate = studyDate;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }
}
