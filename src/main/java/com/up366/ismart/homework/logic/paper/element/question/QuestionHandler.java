/*
 * Turns type "3" elements into Question objects that keep only the id, the type and the source
 * element, and forwards every other type to the next handler.
 */
package com.up366.ismart.homework.logic.paper.element.question;

import com.up366.ismart.homework.logic.paper.element.base.BaseElement;
import com.up366.ismart.homework.logic.paper.element.base.BaseXmlHandler;

import org.dom4j.Element;

//问题Handler
public class QuestionHandler extends BaseXmlHandler {

	private final String QESUTION_TYPE = "3";
	@Override
	public BaseElement handleElementStr(Element element) {
		// The type is read through attribute(...).getValue(), so the element must carry a type
		// attribute; without one, this line throws a NullPointerException before any forwarding.
		String type = element.attribute(ELEMENT_TYPE).getValue();
		if (QESUTION_TYPE.equals(type)) {
			String id = element.attributeValue(ELEMENT_ID);
			return parseData(id, type, element);
		} else {
			return  postToNextHandler(element);
		} 
	}

	private BaseElement parseData(String id,String type,Element element){
		Question data = new Question(id, type);
		data.setElement(element);
		return data;
	}
}
