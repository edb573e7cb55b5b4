/*
 * A mutable record of one practice answer: guid, question, student and batch ids, time, result,
 * student answer and mark result, all kept as strings.
 */
package com.up366.logic.homework.logic.similarquestion.model;

/**
 * 举一反三一题的作答记录 (upload task): the question, student and batch, the answer time,
 * the result, the student answer xml and the mark result.
 */
public class SimilarQueLog {
    /**
     * No constructor fills guid, so callers must set it themselves if they need one.
     */
    private String guid;
    private String questionId;
    private String studentId;
    private String batchId;
    /**
     * Time is a string, so its format is whatever the caller writes; nothing here parses it.
     */
    private String time;
    /**
     * result and markResult are separate strings; setting one does not update the other.
     */
    private String result;
    /**
     * Holds the answer as text, and this class never parses it.
     */
    private String studentAnswer;
    private String markResult;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public String getMarkResult() {
        return markResult;
    }

    public void setMarkResult(String markResult) {
        this.markResult = markResult;
    }
}
