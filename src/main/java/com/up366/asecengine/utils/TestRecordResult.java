/*
 * Plain mutable holder for a start-time string, an integer total score and a text result. It is
 * read and written only through its getters and setters, with no validation, and the fields start
 * as null, 0 and null.
 */
package com.up366.asecengine.utils;

public class TestRecordResult {
    private String testStartTime;
    private int totalScore;
    private String textResult;

    public String getTestStartTime() {
        return testStartTime;
    }

    public void setTestStartTime(String testStartTime) {
        this.testStartTime = testStartTime;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public String getTextResult() {
        return textResult;
    }

    public void setTextResult(String textResult) {
        this.textResult = textResult;
    }
}
