/*
 * Holds one question's marking outcome from the judging step: its id, a result code, the score
 * earned, any ready-made mark-data fragment and the question kind, later folded into the paper's
 * annotation text.
 */
package com.up366.logic.homework.logic.markservice.bizmodel;

import java.math.BigDecimal;

public class AnswerPagerResultObj {
	public String id;// 题目id
	public String qresult;// 题目结果（1 正确，2 主观题）
	/**
	 * Kept as BigDecimal so that per-question scores add up without float rounding.
	 */
	public BigDecimal score;// 小题得分
	public String markdata;
	public String questionkind;//试题分类（1.客观题，2.主观题）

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
