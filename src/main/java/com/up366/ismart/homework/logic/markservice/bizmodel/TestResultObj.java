/*
 * Carries what ReadPage.shengcheMarkDataO builds from a list of per-question results: two XML
 * fragments and two score totals, objective in the _o fields and subjective in the _s fields.
 */
package com.up366.ismart.homework.logic.markservice.bizmodel;

import java.math.BigDecimal;

public class TestResultObj {

	public double score;
	public String mark_data_o;
	public String mark_data_s;
	/**
	 * The totals start at 0.0 with scale 1, so a sum such as 0.0 + 2 + 1.5 reads 3.5.
	 */
	public BigDecimal test_score_s;
	public BigDecimal test_score_o;
	
	public double getScore() {
		return score;
	}
	public void setScore(double d) {
		this.score = d;
	}
	public String getMark_data_o() {
		return mark_data_o;
	}
	public void setMark_data_o(String markDataO) {
		this.mark_data_o = markDataO;
	}
	public String getMark_data_s() {
		return mark_data_s;
	}
	public void setMark_data_s(String markDataS) {
		this.mark_data_s = markDataS;
	}
	public BigDecimal getTest_score_s() {
		return test_score_s;
	}
	public void setTest_score_s(BigDecimal testScoreS) {
		this.test_score_s = testScoreS;
	}
	public BigDecimal getTest_score_o() {
		return test_score_o;
	}
	public void setTest_score_o(BigDecimal testScoreO) {
		this.test_score_o = testScoreO;
	}
}
