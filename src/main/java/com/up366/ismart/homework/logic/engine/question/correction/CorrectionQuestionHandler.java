/*
 * Handles correction questions with an empty type-specific hook, so only the parsing in
 * BaseQuestionHandler applies to them.
 */
package com.up366.ismart.homework.logic.engine.question.correction;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionHandler;

import org.dom4j.Element;

/**
 * QuestionType : 改错
 */
public class CorrectionQuestionHandler extends BaseQuestionHandler<CorrectionQuestion> {
	@Override
	protected void parsePaperSpcailData(Element elementQuestion, CorrectionQuestion question) {
	}
}
