/*
 * Bundles one question with its media, student answer, standard answer, marks and resource path,
 * and keeps a JSON copy of itself in questionJsonStr. Only build and updateStuAnswer refresh that
 * copy, so setters called later leave it out of date until one of them runs again.
 */
package com.up366.ismart.homework.logic.engine.page;

import com.alibaba.fastjson.JSON;
import com.up366.ismart.homework.logic.engine.answer.AnswerBuilder;
import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswer;
import com.up366.ismart.homework.logic.engine.mark.base.MarkData;
import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;

public class QuestionDTO {

	private String questionJsonStr;
	
	private String resPath;
	private BaseQuestion question;
	private MediaData mediaData;
	private BaseAnswer stuAnswer;
	private BaseAnswer stardAnswer;
	private MarkData markData;
	

	public String getResPath() {
		return resPath;
	}
	public void setResPath(String resPath) {
		this.resPath = resPath;
	}
	public MediaData getMediaData() {
		return mediaData;
	}
	public void setMediaData(MediaData mediaData) {
		this.mediaData = mediaData;
	}
	public BaseAnswer getStuAnswer() {
		return stuAnswer;
	}
	public void setStuAnswer(BaseAnswer stuAnswer) {
		this.stuAnswer = stuAnswer;
	}
	public BaseAnswer getStardAnswer() {
		return stardAnswer;
	}
	public void setStardAnswer(BaseAnswer stardAnswer) {
		this.stardAnswer = stardAnswer;
	}
	public MarkData getMarkData() {
		return markData;
	}
	public void setMarkData(MarkData markData) {
		this.markData = markData;
	}
	public String getQuestionJsonStr() {
		return questionJsonStr;
	}
	
	public void build() {
		// The string is cleared first because fastjson serializes through the getters, and this
		// includes getQuestionJsonStr. Without the reset, each rebuild would nest the previous
		// JSON inside the new one.
		this.questionJsonStr = null;
		this.questionJsonStr = JSON.toJSONString(this);
	}
	public BaseQuestion getQuestion() {
		return question;
	}
	public void setQuestion(BaseQuestion question) {
		this.question = question;
	}
	/**
	 * question must be set before this is called, or the call throws NullPointerException.
	 */
	public int getQuestionType() {
		return question.getQuestionType();
	}
	
	public void updateStuAnswer(String stuXml){
		// Only the student answer is re-parsed from the given XML, using this question's type. The
		// JSON copy is then rebuilt in the same way build does it.
		stuAnswer = AnswerBuilder.parseOneQuestionElement(question.getQuestionType(), stuXml);
		this.questionJsonStr = null;
		this.questionJsonStr = JSON.toJSONString(this);
	}
	
}
