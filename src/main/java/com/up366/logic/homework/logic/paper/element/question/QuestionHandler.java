/*
 * First link of the chain. Elements whose type attribute is "3" become Question objects holding
 * only the id, the type and the source element; all other elements go to the next handler.
 */
package com.up366.logic.homework.logic.paper.element.question;

import com.up366.logic.homework.logic.paper.element.base.BaseElement;
import com.up366.logic.homework.logic.paper.element.base.BaseXmlHandler;

import org.dom4j.Element;

public class QuestionHandler extends BaseXmlHandler {
	private final String QESUTION_TYPE = "3";

	@Override
	public BaseElement handleElementStr(Element element) {
		BaseElement data = null;
		// The element must carry a type attribute: attribute() returns null when it is absent, and
		// getValue() would then throw a NullPointerException before any other handler runs.
		String type = element.attribute(ELEMENT_TYPE).getValue();
		if (QESUTION_TYPE.equals(type)) {
			String id = element.attributeValue(ELEMENT_ID);
			data = this.parseData(id, type, element);
		} else {
			data = this.postToNextHandler(element);
		}

		return data;
	}

	private BaseElement parseData(String id, String type, Element element) {
		Question data = new Question(id, type);
		data.setElement(element);
		return data;
	}
}
