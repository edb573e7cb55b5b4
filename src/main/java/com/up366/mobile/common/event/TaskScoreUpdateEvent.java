/*
 * Carries a task's new score and percent, keyed by chapter id and task id.
 */
package com.up366.mobile.common.event;

public class TaskScoreUpdateEvent {
    /**
     * These fields are package-private and not final, so code in this package can change them
     * after construction; the getters return the current values.
     */
    String chapterId;
    String taskId;
    float score;
    int percent;

    public TaskScoreUpdateEvent(String chapterId, String taskId, float score, int percent) {
        this.chapterId = chapterId;
        this.taskId = taskId;
        this.score = score;
        this.percent = percent;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getTaskId() {
        return taskId;
    }

    public float getScore() {
        return score;
    }

    public int getPercent() {
        return percent;
    }
}
