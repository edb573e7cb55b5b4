/*
 * Holds the marking outcome of one question, filled in by ReadPage.readPageIng from the map
 * JudgeAnswer returns and read by shengcheMarkDataO, which adds score to the objective or
 * subjective total.
 */
package com.up366.ismart.homework.logic.markservice.bizmodel;

import java.math.BigDecimal;

public class AnswerPagerResultObj {
	
	public String id; // 题目id
	public String qresult; // 结果 
	public BigDecimal score; //分数
	public String markdata; //如果是主观题,markdata == mark_data标签
	/**
	 * Compared with the string "1" when mark data is built; any other value, null included, is
	 * treated as subjective.
	 */
	public String questionkind;//判断是客观题还是主观题 1=客观题 2=主观题
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getQresult() {
		return qresult;
	}
	public void setQresult(String qresult) {
		this.qresult = qresult;
	}
	public BigDecimal getScore() {
		return score;
	}
	public void setScore(BigDecimal score) {
		this.score = score;
	}
	public String getMarkdata() {
		return markdata;
	}
	public void setMarkdata(String markdata) {
		this.markdata = markdata;
	}
	public String getQuestionkind() {
		return questionkind;
	}
	public void setQuestionkind(String questionkind) {
		this.questionkind = questionkind;
	}
	
}
