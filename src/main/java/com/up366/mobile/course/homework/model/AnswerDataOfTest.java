/*
 * Carries one marked test as plain fields, each with a getter and a setter, with no checks and no
 * derived values.
 */
package com.up366.mobile.course.homework.model;

/**
 * A marked test as the server keeps it (onlinemarking/alldata): the student's answers, the marks,
 * the answering time in seconds, the end time and the score.
 */
public class AnswerDataOfTest {
    /**
     * Answers and marks are kept as raw strings; nothing here parses them.
     */
    private String answerData;
    private String markData;
    /**
     * Whole seconds fit an int; endTime is a long, with no unit fixed here.
     */
    private int duration;
    private long endTime;
    /**
     * A float, so fractional scores such as 87.5 are kept.
     */
    private float testScore;

    public String getAnswerData() {
        return answerData;
    }

    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public String getMarkData() {
        return markData;
    }

    public void setMarkData(String markData) {
        this.markData = markData;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getTestScore() {
        return testScore;
    }

    public void setTestScore(float testScore) {
        this.testScore = testScore;
    }
}
