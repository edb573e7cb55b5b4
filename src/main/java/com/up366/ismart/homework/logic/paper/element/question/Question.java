/*
 * Element for a question that carries only its id and type, with no further fields parsed, and
 * reports element type -4.
 */
package com.up366.ismart.homework.logic.paper.element.question;

import com.up366.ismart.homework.logic.paper.element.base.BaseElement;

//ps 作业问题实体，存储考试问题实体
public class Question extends BaseElement {

	@Override
	public int getElementType() {
		return -4;
	}

	public Question(String eleId, String type) {
		super(eleId, type);
	}

}
