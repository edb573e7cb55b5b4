/*
 * Binds BaseQuestionHandler to TFQuestion; its hook for type-specific paper data reads nothing
 * from the element.
 */
package com.up366.ismart.homework.logic.engine.question.tf;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionHandler;

import org.dom4j.Element;

public class TFQuestionHandler extends
		BaseQuestionHandler<TFQuestion> {

	@Override
	protected void parsePaperSpcailData(Element questionElement, TFQuestion questionObj) {

	}


}
