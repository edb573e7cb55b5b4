/*
 * Parses a text block from XML: element_text becomes the question text, group_score and
 * is_group_text are parsed as numbers, and the question is typed -1 with its current question id
 * copied into refQuestionId.
 */
package com.up366.ismart.homework.logic.engine.question.text;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

/**
 * QuestionType : 文本
 * 
 */
public class TextQuestionHandler extends BaseQuestionHandler<TextQuestion> {
    private final String ELEMENT_TEXT = "element_text";
    private final String IS_GROUP_TEXT = "is_group_text";
    private final String GROUP_SCORE = "group_score";
    @Override
    protected void parsePaperSpcailData(Element elementQuestion, TextQuestion question) {
        question.setQuestionText(XmlUtils.getElementText(elementQuestion, ELEMENT_TEXT));

        // Both numeric fields pass "0" as the default, and non-numeric text throws
        // NumberFormatException from the parse call.
        question.setGroupScore(Float.parseFloat(XmlUtils.getElementText(elementQuestion, GROUP_SCORE, "0")));
        question.setIsGruopText(Integer.parseInt(XmlUtils.getElementText(elementQuestion, IS_GROUP_TEXT, "0")));

        question.setQuestionType(-1);
        question.setRefQuestionId(question.getQuestionId());
    }

}
