/*
 * Holds a parsed caption (question stem) element, with the group-text flag and caption text read
 * from child elements and both kept as raw strings.
 */
package com.up366.ismart.homework.logic.paper.element.caption;

import com.up366.common.utils.StringUtils;
import com.up366.ismart.homework.logic.paper.element.base.BaseElement;

/**
 * 题的描述：题干
 *
 */
public class Caption extends BaseElement {

	private String is_group_text;//是否是group text
	
	private String element_caption;//内容的描述
	
	@Override
	public int getElementType() {
		return -3;
	}
	public Caption(String id, String type) {
		super(id, type);
	}
	
	public String getIs_group_text() {
		return is_group_text;
	}
	public void setIs_group_text(String is_group_text) {
		this.is_group_text = is_group_text;
	}
	/**
	 * The caption text is returned through StringUtils.getRepDoubleQouteRes, so callers get the
	 * converted form, while the field keeps the text exactly as the handler set it.
	 */
	public String getElement_caption() {
		return StringUtils.getRepDoubleQouteRes(element_caption);
	}
	public void setElement_caption(String element_caption) {
		this.element_caption = element_caption;
	}

}
