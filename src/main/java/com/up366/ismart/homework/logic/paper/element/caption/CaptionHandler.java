/*
 * Handles elements whose type attribute is "0" by turning them into Caption objects. Their
 * is_group_text and element_caption values come from child elements of the same names, and any
 * other type is forwarded down the handler chain.
 */
package com.up366.ismart.homework.logic.paper.element.caption;

import com.up366.ismart.homework.logic.paper.element.base.BaseElement;
import com.up366.ismart.homework.logic.paper.element.base.BaseXmlHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class CaptionHandler extends BaseXmlHandler {
private final String QNAME_ELEMENT_CAPTION = "element_caption";
	
	private final String QNAME_IS_GROUP_TEXT = "is_group_text";
	
	private final String CAPTION_TYPE = "0"; 
	@Override
	public BaseElement handleElementStr(Element element) {
		// attributeValue yields null when the type attribute is absent; calling equals on the
		// constant keeps that case from throwing, so such an element is simply forwarded.
		String type = element.attributeValue(ELEMENT_TYPE);
		if (CAPTION_TYPE.equals(type)) {
			String id = element.attributeValue(ELEMENT_ID);
			return  parseData(id, type, element);
		} else {
			return postToNextHandler(element);
		}
	}
	
	/**
	 * A missing or blank child element becomes an empty string through XmlUtils.getElementText.
	 */
	private Caption parseData(String id,String type,Element element){
		Caption data = new Caption(id, type);
		data.setIs_group_text(XmlUtils.getElementText(element, QNAME_IS_GROUP_TEXT));
		data.setElement_caption(XmlUtils.getElementText(element, QNAME_ELEMENT_CAPTION));
		data.setElement(element);
		return data;
	}

}
