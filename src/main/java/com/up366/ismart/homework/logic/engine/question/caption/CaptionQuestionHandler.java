/*
 * Parses a chapter heading from its XML element, taking the element_caption text as the question
 * text and keeping is_group_text as an unparsed string.
 */
package com.up366.ismart.homework.logic.engine.question.caption;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

/**
 * QuestionType : 章节
 */
public class CaptionQuestionHandler extends BaseQuestionHandler<CaptionQuestion> {
	private final String Q_ELEMENT_CAPTION = "element_caption";
	private final String Q_IS_GROUP_TEXT = "is_group_text";

	@Override
	protected void parsePaperSpcailData(Element elementQuestion, CaptionQuestion question) {
		question.setQuestionText(XmlUtils.getElementText(elementQuestion, Q_ELEMENT_CAPTION));
		question.setIsGroupText(XmlUtils.getElementText(elementQuestion, Q_IS_GROUP_TEXT));

		// Type -3 marks a caption, and the caption text doubles as the question number.
		question.setQuestionType(-3);
		question.setQuestionNo(question.getQuestionText());
	}
}
