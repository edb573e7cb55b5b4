/*
 * Handles the newer correction question type; its type-specific parsing hook is empty, leaving all
 * reading to BaseQuestionHandler.
 */
package com.up366.ismart.homework.logic.engine.question.correction_new;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionHandler;

import org.dom4j.Element;

/**
 * QuestionType : 新改错
 */
public class CorrectionNewQuestionHandler extends BaseQuestionHandler<CorrectionQuestionNew> {

	@Override
	protected void parsePaperSpcailData(Element elementQuestion, CorrectionQuestionNew question) {
	}
}
