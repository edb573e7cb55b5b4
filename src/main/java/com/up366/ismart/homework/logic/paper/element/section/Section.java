/*
 * Holds a section (a large question group) parsed from XML: its heading text, number and score,
 * all kept as strings.
 */
package com.up366.ismart.homework.logic.paper.element.section;

import com.up366.common.utils.StringUtils;
import com.up366.ismart.homework.logic.paper.element.base.BaseElement;

//ps 大题，章节信息
public class Section extends BaseElement {
	private String section_text;	//大标题的文本
	private String section_no;		//大标题的题号
	private String section_score; 	//大题的分数
	
	@Override
	public int getElementType() {
		return -2;
	}
	
	public Section(String eleId, String type) {
		super(eleId, type);
	}


	/**
	 * Only the heading text goes through StringUtils.getRepDoubleQouteRes; the number and score
	 * are returned exactly as stored.
	 */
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
