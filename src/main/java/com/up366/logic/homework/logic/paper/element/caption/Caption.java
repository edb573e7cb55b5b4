/*
 * Element data for a caption entry, holding its caption text and its is_group_text value as read
 * from the XML child elements.
 */
package com.up366.logic.homework.logic.paper.element.caption;

import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.paper.element.base.BaseElement;

public class Caption extends BaseElement {
	@Override
	public int getElementType() {
		// This is the same -3 that SimilarQueEngineHelper.getPageDatas checks to drop caption
		// pages.
		return -3;
	}

	private String element_caption;
	private String is_group_text;

	public Caption(String id, String type) {
		super(id, type);
	}

	public String getIs_group_text() {
		return is_group_text;
	}

	public void setIs_group_text(String is_group_text) {
		this.is_group_text = is_group_text;
	}

	public String getElement_caption() {
		// The stored text stays raw; only this getter passes it through
		// StringUtils.getRepDoubleQouteRes.
		return StringUtils.getRepDoubleQouteRes(element_caption);
	}

	public void setElement_caption(String element_caption) {
		this.element_caption = element_caption;
	}
}
