/*
 * Copies the text of the element's "answers" child into the SingleAnswer's data and returns the
 * same object; nothing else in the element is read here.
 */
package com.up366.ismart.homework.logic.engine.answer.single;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class SingleAnswerHandler extends BaseAnswerHandler<SingleAnswer> {

	@Override
	protected SingleAnswer parseSpcialElement(Element element, SingleAnswer answer) {
		answer.setData(XmlUtils.getElementText(element, "answers"));
		return answer;
	}

}
