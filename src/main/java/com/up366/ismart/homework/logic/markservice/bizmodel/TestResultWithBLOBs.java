/*
 * Adds the answer text and the subjective and objective mark data strings to TestResult. Each
 * setter trims its argument and keeps null as null, so leading or trailing whitespace never
 * reaches these fields.
 */
package com.up366.ismart.homework.logic.markservice.bizmodel;

public class TestResultWithBLOBs extends TestResult {
    private String answerData;

    private String markDataS;

    private String markDataO;

    public String getAnswerData() {
        return answerData;
    }

    public void setAnswerData(String answerData) {
        this.answerData = answerData == null ? null : answerData.trim();
    }

    public String getMarkDataS() {
        return markDataS;
    }

    public void setMarkDataS(String markDataS) {
        this.markDataS = markDataS == null ? null : markDataS.trim();
    }

    public String getMarkDataO() {
        return markDataO;
    }

    public void setMarkDataO(String markDataO) {
        this.markDataO = markDataO == null ? null : markDataO.trim();
    }
}
