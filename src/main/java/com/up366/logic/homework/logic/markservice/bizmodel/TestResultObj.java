/*
 * Carries the totals for a marked paper, as filled in by ReadPage.shengcheMarkDataO: the objective
 * and subjective annotation XML strings, their score sums, and the counts of correct questions and
 * of all questions.
 */
package com.up366.logic.homework.logic.markservice.bizmodel;

import java.math.BigDecimal;

public class TestResultObj {
	public String mark_data_o;// 客观批注
	public String mark_data_s;// 主观批注信息
	/**
	 * Sum of the scores of questions whose kind is "1"; test_score_s sums every other question, so
	 * the two together cover the whole judged list.
	 */
	public BigDecimal test_score_o;
	public BigDecimal test_score_s;
	/**
	 * Counts questions of both kinds whose result code is "1"; sumNum is the size of the judged
	 * list.
	 */
	public int correctNum = 0;
	public int sumNum = 0;
	public double score; 

	public TestResultObj() {

	}

	public int getCorrectNum() {
		return correctNum;
	}

	public void setCorrectNum(int correctNum) {
		this.correctNum = correctNum;
	}

	public int getSumNum() {
		return sumNum;
	}

	public void setSumNum(int sumNum) {
		this.sumNum = sumNum;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}


	public String getMark_data_o() {
		return mark_data_o;
	}

	public void setMark_data_o(String mark_data_o) {
		this.mark_data_o = mark_data_o;
	}

	public String getMark_data_s() {
		return mark_data_s;
	}

	public void setMark_data_s(String mark_data_s) {
		this.mark_data_s = mark_data_s;
	}

	public BigDecimal getTest_score_s() {
		return test_score_s;
	}

	public void setTest_score_s(BigDecimal test_score_s) {
		this.test_score_s = test_score_s;
	}

	public BigDecimal getTest_score_o() {
		return test_score_o;
	}

	public void setTest_score_o(BigDecimal test_score_o) {
		this.test_score_o = test_score_o;
	}

}
