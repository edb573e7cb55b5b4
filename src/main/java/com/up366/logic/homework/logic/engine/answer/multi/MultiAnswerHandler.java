/*
 * Copies the text of the answers child into the result's data and returns the same result object,
 * without building per-answer entries.
 */
package com.up366.logic.homework.logic.engine.answer.multi;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class MultiAnswerHandler extends BaseAnswerHandler<MultiAnswer>{

	@Override
	protected MultiAnswer parseSpcialElement(Element element, MultiAnswer result) {
		result.setData(XmlUtils.getElementText(element, "answers"));
		return result;
	}

}
