/*
 * Builds Section objects for elements whose type attribute is "2", filling text, number and score
 * from the child elements section_text, section_no and section_score; other types go to the next
 * handler.
 */
package com.up366.ismart.homework.logic.paper.element.section;

import com.up366.ismart.homework.logic.paper.element.base.BaseElement;
import com.up366.ismart.homework.logic.paper.element.base.BaseXmlHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class SectionHandler extends BaseXmlHandler {
	
	private final String QNAME_SECTION_TEXT = "section_text";
	private final String QNAME_SECTION_NO = "section_no";
	private final String QNAME_SECTION_SCORE = "section_score";
	
	private final String SECTION_TYPE = "2";
	@Override
	public BaseElement handleElementStr(Element element) {
		// Requires a type attribute, because attribute(...) returns null when it is absent and
		// getValue would then throw.
		String type = element.attribute(ELEMENT_TYPE).getValue();
		if (SECTION_TYPE.equals(type)) {
			String id = element.attributeValue(ELEMENT_ID);
			return  parseData(id, type, element);
		} else {
			return postToNextHandler(element);
		} 
	}
	
	/**
	 * Each missing or blank child yields an empty string; for example, an element holding only
	 * <section_no> 2 </section_no> gives number "2", empty text and an empty score.
	 */
	public BaseElement parseData(String id,String type,Element element){
		Section data = new Section(id, type);
		data.setSection_text(XmlUtils.getElementText(element, QNAME_SECTION_TEXT));
		data.setSection_no(XmlUtils.getElementText(element, QNAME_SECTION_NO));
		data.setSection_score(XmlUtils.getElementText(element, QNAME_SECTION_SCORE));
		data.setElement(element);
		return data;
	}

}
