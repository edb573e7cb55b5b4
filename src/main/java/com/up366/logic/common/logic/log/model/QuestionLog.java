/*
 * Plain holder of one study record of a question page, with getters and setters and no logic.
 */
package com.up366.logic.common.logic.log.model;

/**
 * 听力书一个题目页的学习记录: start and end time (seconds), whether the check button was used and how often.
 */
public class QuestionLog {
    private String bookId;
    private String chapterId;
    /**
     * Stored as int seconds; nothing here checks that end is after start.
     */
    private int startTime;
    private int endTime;
    /**
     * Kept as an int rather than a boolean, so its values are whatever the caller stores, 0 when
     * unset.
     */
    private int isClickCheck;
    private int clickCount;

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

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getIsClickCheck() {
        return isClickCheck;
    }

    public void setIsClickCheck(int isClickCheck) {
        this.isClickCheck = isClickCheck;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }
}
