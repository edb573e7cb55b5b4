/*
 * Carries one answered self-test question as a plain bean, set field by field and read back
 * through getters. It checks nothing itself, so result, get and total agree only as far as the
 * code that fills them keeps them consistent.
 */
package com.up366.logic.selfstudy;

/**
 * 自测一题的结果: the question, its type and knowledge type, the student answer and mark data,
 * the result (1 right), score got of total, the time spent and, for a similar question, the question it refers to and its result.
 */
public class SelfStudyInfo {
    private String batchId;
    private String studentId;
    private String typeId;
    private String questionId;
    private int questionType;
    private String answer;
    private String markdata;
    /**
     * 1 means right; any other value, including the default 0, counts as not right.
     */
    private int result;
    /**
     * Score got out of total, e.g. 3 of 5; nothing here keeps get at or below total.
     */
    private int get;
    private int total;
    /**
     * An int, while finishTime is a long and so can hold values beyond the int range.
     */
    private int duration;
    private long finishTime;
    private String refQuestionId;
    /**
     * Set together with refQuestionId; it is 0 when never set.
     */
    private int refResult;

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMarkdata() {
        return markdata;
    }

    public void setMarkdata(String markdata) {
        this.markdata = markdata;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getGet() {
        return get;
    }

    public void setGet(int get) {
        this.get = get;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getRefQuestionId() {
        return refQuestionId;
    }

    public void setRefQuestionId(String refQuestionId) {
        this.refQuestionId = refQuestionId;
    }

    public int getRefResult() {
        return refResult;
    }

    public void setRefResult(int refResult) {
        this.refResult = refResult;
    }
}
