/*
 * A read-only holder set once through the constructor: element id, score and answer text.
 */
package com.up366.logic.homework.logic.markservice.bizmodel;

import java.math.BigDecimal;

/**
 * 一道题的批阅数据: the element id, the teacher's score and the student's answer text.
 */
public class QuestionMarkDataObj {
	private String id;
	/**
	 * BigDecimal keeps decimal scores exact; a null score is accepted and stored as passed.
	 */
	private BigDecimal score;
	private String answer;

	public QuestionMarkDataObj(String id, BigDecimal score, String answer) {
		this.id = id;
		this.score = score;
		this.answer = answer;
	}

	public String getId() {
		return id;
	}

	public BigDecimal getScore() {
		return score;
	}

	public String getAnswer() {
		return answer;
	}
}
