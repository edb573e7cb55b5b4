/*
 * Copies the "answers" child's text into the TfAnswer's data and returns that same object; no
 * other part of the element is read.
 */
package com.up366.ismart.homework.logic.engine.answer.tf;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class TfAnswerHandler extends BaseAnswerHandler<TfAnswer> {

	@Override
	protected TfAnswer parseSpcialElement(Element element, TfAnswer answer) {
		answer.setData(XmlUtils.getElementText(element, "answers"));
		return answer;
	}
}
