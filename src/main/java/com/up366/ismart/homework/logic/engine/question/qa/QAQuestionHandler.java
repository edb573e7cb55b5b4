/*
 * Handles question-and-answer items with an empty type-specific hook, so only the parsing in
 * BaseQuestionHandler applies.
 */
package com.up366.ismart.homework.logic.engine.question.qa;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionHandler;

import org.dom4j.Element;

/**
 * QuestionType : 问答题
 */
public class QAQuestionHandler extends BaseQuestionHandler<QAQuestion> {
	@Override
	protected void parsePaperSpcailData(Element eQuestion, QAQuestion question) {

	}
}
