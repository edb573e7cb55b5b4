/*
 * A plain mutable holder for the fields of one task submission: task and chapter IDs, a task
 * number kept as a string, score, percent and an extra parameter string. It has no logic and
 * checks nothing, so values go in and come out unchanged.
 */
package com.up366.mobile.book.fragment.model;

public class V6JSSubmitTaskHolder {

    private String taskId;

    private String chapterId;
    private String taskNo;
    /**
     * Score and percent are floats, so fractional values such as 87.5 pass through without
     * rounding.
     */
    private float score;
    private float percent;
    /**
     * Stored as one opaque string. Whatever it contains is neither parsed nor validated here.
     */
    private String extendParams;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }
}
