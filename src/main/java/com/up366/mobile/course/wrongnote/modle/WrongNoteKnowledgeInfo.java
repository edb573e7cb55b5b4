/*
 * Holds one row of the wrong-question list: where it belongs (book, stage, subject), which
 * knowledge point and question type it covers, and how many wrong answers were counted. Two pinyin
 * keys come from the names on every call rather than being stored, so they always follow the
 * latest setter values.
 */
package com.up366.mobile.course.wrongnote.modle;

/**
 * Wrong questions of one knowledge point and question type, opened for review in the exercise
 * engine.
 */
public class WrongNoteKnowledgeInfo {
    private String bookId;
    private int stageId;
    private int subjectId;
    private String knowledgeId;
    private String knowledgeName;
    /**
     * The accessors for this field and qTypeName keep the lower-case q (getqTypeId, setqTypeName),
     * so callers must use exactly that spelling.
     */
    private String qTypeId;
    private String qTypeName;
    /**
     * A plain int that stays 0 until it is set; nothing keeps it from going negative.
     */
    private int wrongTimes;

    public String getKnowledgeNamePinYin() {
        return PinYinKey.of(knowledgeName);
    }

    /**
     * Like getKnowledgeNamePinYin, this passes the current qTypeName to PinYinKey.of on every call
     * and stores nothing.
     */
    public String getQtypeNamePinYin() {
        return PinYinKey.of(qTypeName);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public String getqTypeId() {
        return qTypeId;
    }

    public void setqTypeId(String qTypeId) {
        this.qTypeId = qTypeId;
    }

    public String getqTypeName() {
        return qTypeName;
    }

    public void setqTypeName(String qTypeName) {
        this.qTypeName = qTypeName;
    }

    public int getWrongTimes() {
        return wrongTimes;
    }

    public void setWrongTimes(int wrongTimes) {
        this.wrongTimes = wrongTimes;
    }
}
