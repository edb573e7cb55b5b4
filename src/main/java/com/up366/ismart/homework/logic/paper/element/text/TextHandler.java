/*
 * Handles type "1" elements by creating a Text whose content is the trimmed text of the
 * element_text child, or empty when that child is absent; other types are passed down the chain.
 */
package com.up366.ismart.homework.logic.paper.element.text;

import com.up366.ismart.homework.logic.paper.element.base.BaseElement;
import com.up366.ismart.homework.logic.paper.element.base.BaseXmlHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class TextHandler extends BaseXmlHandler {
	
	private final String QNAME_ELEMENT_TEXT = "element_text";
	
	private final String TEXT_TYPE = "1"; 
	@Override
	public BaseElement handleElementStr(Element element) {
		// attributeValue returns null for a missing type attribute, which fails the equals check,
		// so the element is forwarded instead of throwing.
		String type = element.attributeValue(ELEMENT_TYPE);
		if (TEXT_TYPE.equals(type)) {
			String id = element.attributeValue(ELEMENT_ID);
			return  parseData(id, type, element);
		} else {
			return postToNextHandler(element);
		} 
	}
	
	public BaseElement parseData(String id,String type,Element element){
		Text data = new Text(id, type);
		data.setElement_text(XmlUtils.getElementText(element, QNAME_ELEMENT_TEXT));
		data.setElement(element);
		return data;
	}

}
