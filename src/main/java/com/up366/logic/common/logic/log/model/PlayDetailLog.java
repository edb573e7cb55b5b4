/*
 * Plain holder of one play record with getters and setters and no logic.
 */
package com.up366.logic.common.logic.log.model;

/**
 * 原文(ViewText)播放记录: chapter and question, start and end time in milliseconds, and the play count.
 */
public class PlayDetailLog {
    private String chapterId;
    private String questionId;
    /**
     * Both times are kept as strings, so nothing here checks that they are numbers or that end
     * comes after start.
     */
    private String startTime;
    private String endTime;
    /**
     * An int, so 0 when never set.
     */
    private int count;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
