/*
 * Abstract base that takes an element's id and type string at construction, plus its XML element,
 * which is set later.
 */
package com.up366.logic.homework.logic.paper.element.base;

import org.dom4j.Element;

/**
 * 试卷中的一个元素 (element of paper.xml): its id and type attribute as read, and the XML element
 * itself, from which the question handlers read the rest. Subclasses give their element type
 * (HwQuestionType.Q_TYPE_ELEMENT_*).
 */
public abstract class BaseElement {
	private String eleId;
	private String type;
	private Element element;

	public BaseElement(String eleId, String type) {
		this.eleId = eleId;
		this.type = type;
	}

	/**
	 * A numeric kind each subclass must supply, separate from the type string above.
	 */
	public abstract int getElementType();

	public String getEleId() {
		return eleId;
	}

	public String getType() {
		return type;
	}

	public Element getElement() {
		return element;
	}

	/**
	 * Not set by the constructor, so getElement returns null until setElement runs.
	 */
	public void setElement(Element element) {
		this.element = element;
	}
}
