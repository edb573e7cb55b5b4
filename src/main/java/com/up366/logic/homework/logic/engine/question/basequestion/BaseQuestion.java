/*
 * Holds the fields every question kind shares; BaseQuestionHandler fills them from the question's
 * XML and subclasses add kind-specific data. Being abstract, it cannot be the type argument a
 * handler instantiates: that must be a concrete subclass with a no-argument constructor.
 */
package com.up366.logic.homework.logic.engine.question.basequestion;

//试题的基本内容
public abstract class BaseQuestion {
    private String guid;    //内部ID
    private String questionId;  //id
    /**
     * From the question_text child, with &#39; turned into an apostrophe and, for non-oral types,
     * media="media" rewritten to media="audio".
     */
    private String questionText;
    private String questionNo;
    /**
     * Kept as the text read from question_score; not parsed to a number here.
     */
    private String questionScore;
    /**
     * Code from the question_type child, 0 when absent; see HwQuestionType.
     */
    private int questionType;
    private String questionKind;
    /**
     * refQuestionId, refSubId and refSectionId come from the ref_question_id, ref_sub_id and
     * ref_section_id children.
     */
    private String refQuestionId;
    private String refSubId;
    private String refSectionId;
    /**
     * From the knowledge child.
     */
    private String knowledge;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public String getQuestionScore() {
        return questionScore;
    }

    public void setQuestionScore(String questionScore) {
        this.questionScore = questionScore;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getQuestionKind() {
        return questionKind;
    }

    public void setQuestionKind(String questionKind) {
        this.questionKind = questionKind;
    }

    public String getRefQuestionId() {
        return refQuestionId;
    }

    public void setRefQuestionId(String refQuestionId) {
        this.refQuestionId = refQuestionId;
    }

    public String getRefSubId() {
        return refSubId;
    }

    public void setRefSubId(String refSubId) {
        this.refSubId = refSubId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getRefSectionId() {
        return refSectionId;
    }

    public void setRefSectionId(String refSectionId) {
        this.refSectionId = refSectionId;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }
}
