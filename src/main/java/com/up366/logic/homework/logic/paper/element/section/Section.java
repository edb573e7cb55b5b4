/*
 * Element data for a section heading, holding its text, number and score strings as read from the
 * XML. Only the text getter applies StringUtils.getRepDoubleQouteRes; the number and score come
 * back unchanged.
 */
package com.up366.logic.homework.logic.paper.element.section;

import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.paper.element.base.BaseElement;

public class Section extends BaseElement {
	@Override
	public int getElementType() {
		// Type code for sections, alongside -1 for text, -3 for caption and -4 for question.
		return -2;
	}

	private String section_text;
	private String section_no;
	private String section_score;

	public Section(String eleId, String type) {
		super(eleId, type);
	}

	public String getSection_text() {
		return StringUtils.getRepDoubleQouteRes(section_text);
	}

	public String getSection_no() {
		return section_no;
	}

	public void setSection_text(String section_text) {
		this.section_text = section_text;
	}

	public void setSection_no(String section_no) {
		this.section_no = section_no;
	}

	public void setSection_score(String section_score) {
		this.section_score = section_score;
	}

	public String getSection_score() {
		return section_score;
	}
	
	
}
