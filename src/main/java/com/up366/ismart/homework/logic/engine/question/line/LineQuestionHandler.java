/*
 * Handles matching questions by passing parsing straight to BaseOptionsQuestionHandler; the
 * override adds no behaviour of its own.
 */
package com.up366.ismart.homework.logic.engine.question.line;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseOptionsQuestionHandler;

import org.dom4j.Element;

/**
 * QuestionType : 连线题
 */
public class LineQuestionHandler extends BaseOptionsQuestionHandler<LineQuestion> {
    @Override
    protected void parsePaperSpcailData(Element elementQuestion, LineQuestion question) {
        super.parsePaperSpcailData(elementQuestion, question);
    }
}
