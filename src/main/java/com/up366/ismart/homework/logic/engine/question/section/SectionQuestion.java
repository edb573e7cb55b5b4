/*
 * Section question model adding a float section score and a section number string, which the
 * section handler also copies into the question number.
 */
package com.up366.ismart.homework.logic.engine.question.section;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;

/**
 * 节
 */
public class SectionQuestion extends BaseQuestion {
	private float sectionScore;

	private String sectionNo;

	public float getSectionScore() {
		return sectionScore;
	}

	public void setSectionScore(float sectionScore) {
		this.sectionScore = sectionScore;
	}

	public String getSectionNo() {
		return sectionNo;
	}

	public void setSectionNo(String sectionNo) {
		this.sectionNo = sectionNo;
	}
}
