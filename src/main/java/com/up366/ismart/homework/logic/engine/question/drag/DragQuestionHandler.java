/*
 * Handles drag questions by passing parsing straight to BaseOptionsQuestionHandler, so this
 * override behaves the same as inheriting it unchanged.
 */
package com.up366.ismart.homework.logic.engine.question.drag;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseOptionsQuestionHandler;

import org.dom4j.Element;

/**
 * QuestionType : 拖动题
 */
public class DragQuestionHandler extends BaseOptionsQuestionHandler<DragQuestion> {
	@Override
	protected void parsePaperSpcailData(Element elementQuestion, DragQuestion question) {
		super.parsePaperSpcailData(elementQuestion, question);
	}
}
