/*
 * Last link of the chain built in ElementBuilder. Elements whose type attribute is "0" become
 * Caption objects filled from the element_caption and is_group_text child text, and the source
 * element is attached. Anything else is forwarded. Since ElementBuilder gives this handler no
 * successor, forwarding from here yields null.
 */
package com.up366.logic.homework.logic.paper.element.caption;

import com.up366.logic.homework.logic.paper.element.base.BaseElement;
import com.up366.logic.homework.logic.paper.element.base.BaseXmlHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class CaptionHandler extends BaseXmlHandler {
	private final String QNAME_ELEMENT_CAPTION = "element_caption";
	private final String QNAME_IS_GROUP_TEXT = "is_group_text";
	private final String CAPTION_TYPE = "0";

	@Override
	public BaseElement handleElementStr(Element element) {
		BaseElement data = null;
		// attributeValue returns null when the attribute is absent, so a missing type is forwarded
		// rather than throwing.
		String type = element.attributeValue(ELEMENT_TYPE);
		if (CAPTION_TYPE.equals(type)) {
			String id = element.attributeValue(ELEMENT_ID);
			data = this.parseData(id, type, element);
		} else {
			data = postToNextHandler(element);
		}
		return data;
	}

	private Caption parseData(String id, String type, Element element) {
		Caption data = new Caption(id, type);
		data.setIs_group_text(XmlUtils.getElementText(element,
				QNAME_IS_GROUP_TEXT));
		data.setElement_caption(XmlUtils.getElementText(element,
				QNAME_ELEMENT_CAPTION));
		// Keeps the dom4j element so later code can still read parts that were not copied into
		// fields.
		data.setElement(element);
		return data;
	}
}
