/*
 * Holds one past answer to a question, together with its parsed form, so it can be turned into
 * JSON for the page. fastjson only writes values that have get-style accessors, so type and the
 * raw answerStr, which are read through load-style methods, stay out of the JSON.
 */
package com.up366.ismart.homework.ui.exercise.webview;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswer;

public class PRecorder {

	/**
	 * Filled after construction by parsing answerStr with AnswerBuilder; it is null until then.
	 */
	private BaseAnswer answer;
	private String guid;
	private String questionId;
	private String addTime;
	private int fresult;
	/* 题型 */
	private int type;

	/* 一个元素的答案 */
	private String answerStr;

	public PRecorder(String guid, String questionId, String addTime, int fresult, int type, String answerStr) {
		this.guid = guid;
		this.questionId = questionId;
		this.addTime = addTime;
		this.fresult = fresult;
		this.type = type;
		this.answerStr = answerStr;
	}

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

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public BaseAnswer getAnswer() {
		return answer;
	}

	public void setAnswer(BaseAnswer answer) {
		this.answer = answer;
	}

	public int getFresult() {
		return fresult;
	}

	public void setFresult(int fresult) {
		this.fresult = fresult;
	}

	public int loadType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAnswerStr(String answerStr) {
		this.answerStr = answerStr;
	}

	public String loadAnswerStr() {
		return answerStr;
	}

}
