/*
 * Returns the result exactly as received and reads nothing from the element, for questions that
 * carry no answer.
 */
package com.up366.logic.homework.logic.engine.answer.noanswer;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;

import org.dom4j.Element;

public class NoAnswerHandler extends BaseAnswerHandler<NoAnswer>{

	@Override
	protected NoAnswer parseSpcialElement(Element element, NoAnswer result) {
		return result;
	}

}
