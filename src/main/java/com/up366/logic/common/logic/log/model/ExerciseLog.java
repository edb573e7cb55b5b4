/*
 * Holds one answer record as plain fields with getters and setters and no logic of its own.
 * fastjson, which LogMgr uses to store tasks, serialises through getters, so a field added here
 * without a getter would not reach stored JSON.
 */
package com.up366.logic.common.logic.log.model;

/**
 * 听力书练习的一次作答: the book, chapter, paper and question answered, the answer given (answerNo for a blank),
 * its result and when it was given.
 */
public class ExerciseLog {
    /**
     * Carried as a plain field; nothing here ties it to a queue row.
     */
    private String guid;
    private String bookId;
    private String chapterId;
    private String paperId;
    private String questionId;
    /** 题号 */
    private String fragenummer;
    private String answer;
    /**
     * An int, so 0 is its value when it is never set.
     */
    private int answerNo;
    private int result;
    /**
     * An int, so unset it is 0; its unit is not fixed by this class.
     */
    private int addTime;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getFragenummer() {
        return fragenummer;
    }

    public void setFragenummer(String fragenummer) {
        this.fragenummer = fragenummer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getAnswerNo() {
        return answerNo;
    }

    public void setAnswerNo(int answerNo) {
        this.answerNo = answerNo;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    /**
     * Prints every field for logs, the answer text as it is.
     */
    @Override
    public String toString() {
        return "ExerciseLog{guid=" + guid + ", bookId=" + bookId + ", chapterId=" + chapterId + ", paperId=" + paperId
                + ", questionId=" + questionId + ", fragenummer=" + fragenummer + ", answer=" + answer + ", answerNo=" + answerNo
                + ", result=" + result + ", addTime=" + addTime + "}";
    }
}
