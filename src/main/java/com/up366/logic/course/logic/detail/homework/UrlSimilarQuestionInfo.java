/*
 * Carries one question's similar-question data: a path prefix, the question id and several strings
 * for the answer, the paper summary, marking records, the student's answer and objective results.
 * It also defines three upload-state constants, and no logic runs beyond getters and setters.
 */
package com.up366.logic.course.logic.detail.homework;

/**
 * 同步的业务实体，包含了暂存需要的数据结构， 以及同步状态的定义
 */
public class UrlSimilarQuestionInfo {

    /**
     * Three consecutive upload states, 5, 6 and 7. No field in this class stores one of them, so
     * they exist here only as public constants.
     */
    public static final int UPLOAD_FAILED = 5;
    public static final int UPLOADING = 6;
    public static final int UPLOAD_SUCCESS = 7;

    /**
     * Paired with questionId, this locates the similar questions for that one question.
     */
    private String pathPrefix;// 题目的相似题所在的路径
    private String questionId;
    private String answerData; // did缩减的客观题答案
    private String paperData; // did缩减的客观题简要信息
    private String markData; // did缩减的自评记录
    private String stuAnswer;// 学生作答数据
    private String resultTOrF;// 客观题数据

    public String getPathPrefix() {
        return pathPrefix;
    }

    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerData() {
        return answerData;
    }

    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public String getPaperData() {
        return paperData;
    }

    public void setPaperData(String paperData) {
        this.paperData = paperData;
    }

    public String getMarkData() {
        return markData;
    }

    public void setMarkData(String markData) {
        this.markData = markData;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public String getResultTOrF() {
        return resultTOrF;
    }

    public void setResultTOrF(String resultTOrF) {
        this.resultTOrF = resultTOrF;
    }

}
