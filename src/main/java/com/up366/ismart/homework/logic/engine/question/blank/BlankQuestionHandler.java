/*
 * Handles fill-in-the-blank questions through the plain BaseQuestionHandler, not the options
 * handler, and adds no type-specific parsing of its own.
 */
package com.up366.ismart.homework.logic.engine.question.blank;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionHandler;

import org.dom4j.Element;

/**
 * QuestionType : 填空题
 */
public class BlankQuestionHandler extends BaseQuestionHandler<BlankQuestion> {

	@Override
	protected void parsePaperSpcailData(Element elementQuestion,
			BlankQuestion question) {
	}
}
