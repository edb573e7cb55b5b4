/*
 * One row per book in book_schedule_info, keyed by book id, holding the last chapter, page and
 * task entered, the last study time, a task count and two progress display strings.
 * getLastStudyTimeStr turns lastStudyTime into a relative label through castTime, measured against
 * NTP time rather than the device clock.
 */
package com.up366.mobile.book.model;

import com.up366.common.TimeUtils;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 书籍学习进度信息
 */
@Table(name = "book_schedule_info")
public class BookScheduleInfo {
    @Column(name = "book_id", isId = true)
    private String bookId;      // 书籍id，作为主键，每本书只记录一条进度
    @Column(name = "chapter_id")
    private String chapterId;   // 上次进入的章节id
    @Column(name = "page_id")
    private String pageId;      // 上次进入的页面id
    @Column(name = "task_id")
    private String taskId;
    /**
     * Milliseconds since the epoch; castTime builds a Date from it and treats 0 as never studied.
     */
    @Column(name = "last_study_time")
    private long lastStudyTime; // 最后学习时间
    @Column(name = "chapter_study_task_num")
    private int chapterStudyTaskNum;    // 本章学习的任务数
    @Column(name = "short_schedule")
    private String shortSchedule;       // 进度显示字符串
    @Column(name = "schedule")
    private String schedule;            // 进度显示字符串
    @Column(name = "task_no")
    private int taskNo;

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

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public long getLastStudyTime() {
        return lastStudyTime;
    }

    public void setLastStudyTime(long lastStudyTime) {
        this.lastStudyTime = lastStudyTime;
    }

    public String getLastStudyTimeStr() {
        return castTime(lastStudyTime);
    }

    public int getChapterStudyTaskNum() {
        return chapterStudyTaskNum;
    }

    public void setChapterStudyTaskNum(int chapterStudyTaskNum) {
        this.chapterStudyTaskNum = chapterStudyTaskNum;
    }

    public String getShortSchedule() {
        return shortSchedule;
    }

    public void setShortSchedule(String shortSchedule) {
        this.shortSchedule = shortSchedule;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public int getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(int taskNo) {
        this.taskNo = taskNo;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * temp is the elapsed milliseconds. Months count as 30 days and years as 360 days, and the
     * checks use strict greater-than, so exactly 24 hours falls into the hours branch. Example: 3
     * days 5 hours elapsed gives 3 days plus the "E"-formatted date label. Only the year, month
     * and day labels append that date label. Under one minute, or a future time (negative temp),
     * gives the just-now text.
     */
    private String castTime(long longDate) {
        final long temp = TimeUtils.getCurrentNtpTimeInMillisecond() - longDate;
        String lastDay = TimeUtils.formatTime(new Date(longDate), "E");
        if (longDate == 0) {
            return "";
        } else {
            // The year and month thresholds need long literals because they exceed int range:
            // 12*30 days is 31,104,000,000 ms and 30 days is 2,592,000,000 ms. One day (86,400,000
            // ms) fits in an int.
            if (temp > 12L * 30 * 24 * 60 * 60 * 1000) {
                return temp / 12 / 30 / 24 / 60 / 60 / 1000 + "年前" + " " + lastDay;
            } else if (temp > 30L * 24 * 60 * 60 * 1000) {
                return temp / 30 / 24 / 60 / 60 / 1000 + "月前" + " " + lastDay;
            } else if (temp > 1 * 24 * 60 * 60 * 1000) {
                return temp / 24 / 60 / 60 / 1000 + "天前" + " " + lastDay;
            } else if (temp > 1 * 60 * 60 * 1000) {
                return temp / (60 * 60 * 1000) + "小时前";
            } else if (temp > 1 * 60 * 1000) {
                return temp / (60 * 1000) + "分钟前";
            } else {
                return "刚刚";
            }
        }
    }


}
