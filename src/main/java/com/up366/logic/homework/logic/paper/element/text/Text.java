/*
 * Element data for a plain text block; element_text is stored as read and returned through
 * StringUtils.getRepDoubleQouteRes.
 */
package com.up366.logic.homework.logic.paper.element.text;

import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.paper.element.base.BaseElement;

public class Text extends BaseElement {
	@Override
	public int getElementType() {
		// Type code for text elements.
		return -1;
	}

	private String element_text;

	public Text(String eleId, String type) {
		super(eleId, type);
	}

	public String getElement_text() {
		return StringUtils.getRepDoubleQouteRes(element_text);
	}

	public void setElement_text(String element_text) {
		this.element_text = element_text;
	}

}
