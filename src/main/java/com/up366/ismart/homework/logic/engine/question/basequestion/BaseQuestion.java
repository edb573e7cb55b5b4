/*
 * Fields that every parsed question has in common, filled by BaseQuestionHandler from the question
 * element's guid and id attributes and its child elements. Every field except questionType keeps
 * the raw XML text, so the number and score stay unparsed strings. The three ref ids link a
 * question to its passage, its question group and its section, letting the elements of a paper be
 * related to each other after they are parsed one by one.
 */
package com.up366.ismart.homework.logic.engine.question.basequestion;

public abstract class BaseQuestion {
	private String guid;
	private String questionId;//id
	private String questionText;//题干
	private String questionNo;//编号
	private String questionScore;//分数
	/**
	 * Parsed from question_type; it is 0 when that child is absent.
	 */
	private int questionType;//题目类型
	/**
	 * Raw text of question_kind, kept uninterpreted here.
	 */
	private String questionKind;
	private String refQuestionId;//短文题id
	private String refSubId;//题组id
	private String refSectionId;//大标题id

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
}
