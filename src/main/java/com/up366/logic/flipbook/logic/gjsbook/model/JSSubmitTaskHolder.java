package com.up366.logic.flipbook.logic.gjsbook.model;

/**
 * Plain holder for a task submission: task id and number, chapter id, a score and a percent, each
 * read and written through a getter and setter with no checks. String fields stay null and numbers
 * stay 0 until set.
 */
public class JSSubmitTaskHolder {

    private String taskId;
    private String taskNo;
    private float score;
    private String chapterId;
    private float percent;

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
}
