/*
 * Handles seven-five questions by passing parsing straight to BaseOptionsQuestionHandler, so this
 * override behaves the same as inheriting it unchanged.
 */
package com.up366.ismart.homework.logic.engine.question.sevenfive;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseOptionsQuestionHandler;

import org.dom4j.Element;

/**
 * QuestionType : 七五题
 */
public class SQFQuestionHandler extends BaseOptionsQuestionHandler<SQFQuestion> {
	@Override
	protected void parsePaperSpcailData(Element elementQuestion, SQFQuestion question) {
		super.parsePaperSpcailData(elementQuestion, question);
	}
}
