/*
 * Third link of the chain. Elements whose type attribute is "1" become Text objects holding the
 * element_text child text and the source element. All other elements are forwarded, which in
 * ElementBuilder's wiring means to CaptionHandler.
 */
package com.up366.logic.homework.logic.paper.element.text;

import com.up366.logic.homework.logic.paper.element.base.BaseElement;
import com.up366.logic.homework.logic.paper.element.base.BaseXmlHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class TextHandler extends BaseXmlHandler {
	private final String QNAME_ELEMENT_TEXT = "element_text";
	private final String TEXT_TYPE = "1";

	@Override
	public BaseElement handleElementStr(Element element) {
		BaseElement data = null;
		// attributeValue tolerates a missing attribute, but in the chain built by ElementBuilder,
		// QuestionHandler has already required the type.
		String type = element.attributeValue(ELEMENT_TYPE);
		if (TEXT_TYPE.equals(type)) {
			String id = element.attributeValue(ELEMENT_ID);
			data = this.parseData(id, type, element);
		} else {
			data = postToNextHandler(element);
		}
		return data;
	}

	public BaseElement parseData(String id, String type, Element element) {
		Text data = new Text(id, type);
		data.setElement_text(XmlUtils.getElementText(element,
				QNAME_ELEMENT_TEXT));
		data.setElement(element);
		return data;
	}
}
