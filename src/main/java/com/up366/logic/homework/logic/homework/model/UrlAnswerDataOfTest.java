/*
 * Holds one test attempt's answer data and marking result as a plain bean: begin and end times,
 * duration, score, grade, marker comment, mark data and answer data. Each setter assigns its field
 * directly with no check, so string fields stay null and duration stays 0 until set.
 */
package com.up366.logic.homework.logic.homework.model;

/**
 * 作答数据和批阅内容
 */
public class UrlAnswerDataOfTest {

    /**
     * All score and grade values are kept as strings exactly as received, with no parsing or range
     * check.
     */
    private String testScore;
    private String markComment;
    /**
     * Nothing here checks that endTime falls after beginTime or that duration matches the gap
     * between them.
     */
    private String endTime;
    private String beginTime;
    private String markData;
    private String testGrade;
    /**
     * markData and answerData are stored as opaque strings; this class never reads their contents.
     */
    private String answerData;
    /**
     * Zero is both the default and a legal value, so an unset duration cannot be told from a zero
     * one.
     */
    private int duration;

    public String getTestScore() {
        return testScore;
    }

    public void setTestScore(String testScore) {
        this.testScore = testScore;
    }

    public String getMarkComment() {
        return markComment;
    }

    public void setMarkComment(String markComment) {
        this.markComment = markComment;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getMarkData() {
        return markData;
    }

    public void setMarkData(String markData) {
        this.markData = markData;
    }

    public String getTestGrade() {
        return testGrade;
    }

    public void setTestGrade(String testGrade) {
        this.testGrade = testGrade;
    }

    public String getAnswerData() {
        return answerData;
    }

    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Accepts any int, including negative values.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * testScore is left out of this text, so two results that differ only in score print the same.
     */
    @Override
    public String toString() {
        // duration is also left out of this text, and any unset string field prints as "null".
        return "UrlAnswerDataOfTest [markComment=" + markComment + ", endTime=" + endTime
                + ", beginTime=" + beginTime + ", markData=" + markData
                + ", testGrade=" + testGrade + ", answerData=" + answerData + "]";
    }


}
