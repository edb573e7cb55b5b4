/*
 * Binds BaseQuestionHandler to TFQuestion and adds no parsing beyond what the base handler does.
 */
package com.up366.logic.homework.logic.engine.question.tf;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionHandler;

import org.dom4j.Element;

public class TFQuestionHandler extends
		BaseQuestionHandler<TFQuestion> {

	/**
	 * Left empty because this question type reads no extra data from its element.
	 */
	@Override
	protected void parsePaperSpcailData(Element element, TFQuestion tfQuestion) {

	}
}
