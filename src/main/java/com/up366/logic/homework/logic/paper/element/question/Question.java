/*
 * Element data for a question entry; it adds only the type code -4 to the base element.
 */
package com.up366.logic.homework.logic.paper.element.question;

import com.up366.logic.homework.logic.paper.element.base.BaseElement;

public class Question extends BaseElement {
	@Override
	public int getElementType() {
		return -4;
	}

	public Question(String eleId, String type) {
		super(eleId, type);
	}
}
