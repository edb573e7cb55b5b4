/*
 * Plain descriptive text element with a single text field, returned through
 * StringUtils.getRepDoubleQouteRes, and element type -1.
 */
package com.up366.ismart.homework.logic.paper.element.text;

import com.up366.common.utils.StringUtils;
import com.up366.ismart.homework.logic.paper.element.base.BaseElement;

/**
 * 类功能描述:说明文字,正常文本，是普通的文本元素，文本内容存在描述中 
 *
 */
public class Text extends BaseElement {
	
	private String element_text;//非大标题的文本内容
	
	
	
	@Override
	public int getElementType() {
		return -1;
	}

	public Text(String eleId, String type) {
		super(eleId, type);
	}
	
	public String getElement_text() {
		return StringUtils.getRepDoubleQouteRes(element_text);
	}

	/**
	 * Stores the value unchanged; the conversion is applied only when the getter is called.
	 */
	public void setElement_text(String element_text) {
		this.element_text = element_text;
	}	
	

}
