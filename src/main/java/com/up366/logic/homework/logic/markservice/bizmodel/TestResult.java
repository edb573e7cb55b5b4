/*
 * A mutable holder for three BigDecimal scores: objective, subjective and total.
 */
package com.up366.logic.homework.logic.markservice.bizmodel;

import java.math.BigDecimal;

/**
 * 阅卷成绩: the objective score, the subjective score and the test score (in percent of the
 * paper's full score).
 */
public class TestResult {
	private BigDecimal testScoreO;
	private BigDecimal testScoreS;
	/**
	 * Set independently; nothing here checks that it matches the other two scores or recomputes it
	 * from them.
	 */
	private BigDecimal testScore;

	public BigDecimal getTestScoreO() {
		return testScoreO;
	}

	public void setTestScoreO(BigDecimal testScoreO) {
		this.testScoreO = testScoreO;
	}

	public BigDecimal getTestScoreS() {
		return testScoreS;
	}

	public void setTestScoreS(BigDecimal testScoreS) {
		this.testScoreS = testScoreS;
	}

	public BigDecimal getTestScore() {
		return testScore;
	}

	public void setTestScore(BigDecimal testScore) {
		this.testScore = testScore;
	}
}
