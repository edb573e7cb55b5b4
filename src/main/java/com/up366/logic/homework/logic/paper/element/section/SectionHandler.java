/*
 * Second link of the chain. Elements whose type attribute is "2" become Section objects filled
 * from the section_text, section_no and section_score child text, with the source element
 * attached. All other elements are forwarded, which in ElementBuilder's wiring means to
 * TextHandler.
 */
package com.up366.logic.homework.logic.paper.element.section;

import com.up366.logic.homework.logic.paper.element.base.BaseElement;
import com.up366.logic.homework.logic.paper.element.base.BaseXmlHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class SectionHandler extends BaseXmlHandler {

	private final String QNAME_SECTION_TEXT = "section_text";
	private final String QNAME_SECTION_NO = "section_no";
	private final String QNAME_SECTION_SCORE = "section_score";
	private final String SECTION_TYPE = "2";

	@Override
	public BaseElement handleElementStr(Element element) {
		BaseElement data = null;
		// As in QuestionHandler, a missing type attribute throws here instead of being forwarded.
		String type = element.attribute(ELEMENT_TYPE).getValue();
		if (SECTION_TYPE.equals(type)) {
			String id = element.attributeValue(ELEMENT_ID);
			data = this.parseData(id, type, element);
		} else {
			data = postToNextHandler(element);
		}
		return data;
	}

	public BaseElement parseData(String id, String type, Element element) {
		Section data = new Section(id, type);
		data.setSection_text(XmlUtils.getElementText(element,
				QNAME_SECTION_TEXT));
		data.setSection_no(XmlUtils.getElementText(element, QNAME_SECTION_NO));
		// The literal is the same name as QNAME_SECTION_SCORE, so either form reads the
		// section_score child.
		data.setSection_score(XmlUtils.getElementText(element, "section_score"));
		data.setElement(element);
		return data;
	}

}
