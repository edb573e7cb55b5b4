/*
 * Handles single-choice questions by passing parsing straight to BaseOptionsQuestionHandler, so
 * this override behaves the same as inheriting it unchanged.
 */
package com.up366.ismart.homework.logic.engine.question.single;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseOptionsQuestionHandler;

import org.dom4j.Element;

/**
 * QuestionType : 单选题
 */
public class SingleQuestionHandler extends BaseOptionsQuestionHandler<SingleQuestion> {
	@Override
	protected void parsePaperSpcailData(Element elementQuestion, SingleQuestion question) {
		super.parsePaperSpcailData(elementQuestion, question);
	}
}
