/*
 * A plain holder for one answer's text, score and desc, all kept as strings.
 */
package com.up366.logic.homework.logic.markservice.bizmodel;

/**
 * 学生作答中的一个答案 (answer element): its text, the score attribute as written and, for
 * paragraph correction, the desc attribute.
 */
public class AnswerResolveInputObj {
	private String text;
	/**
	 * Kept as written; StringUtil.StringToBigDecimal can turn it into a number, with empty or bad
	 * text becoming 0.
	 */
	private String score;
	private String desc;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
