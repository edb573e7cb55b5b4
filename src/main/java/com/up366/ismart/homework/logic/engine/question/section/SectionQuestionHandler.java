/*
 * Parses a section heading from XML: section_text becomes the question text, section_no the
 * section and question number, section_score the score, and the type is set to -2.
 */
package com.up366.ismart.homework.logic.engine.question.section;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

/**
 * QuestionType : 节
 */
public class SectionQuestionHandler extends BaseQuestionHandler<SectionQuestion> {
	private String SECTION_TEXT = "section_text";
	private String SECTION_SCORE = "section_score";
	private String SECTION_NO = "section_no";

	@Override
	protected void parsePaperSpcailData(Element elementQuestion, SectionQuestion question) {
		question.setQuestionText(XmlUtils.getElementText(elementQuestion, SECTION_TEXT));
		question.setSectionNo(XmlUtils.getElementText(elementQuestion, SECTION_NO));
		// The score is read with "0" as the default; non-numeric text makes Float.parseFloat throw
		// NumberFormatException.
		question.setSectionScore(Float.parseFloat(XmlUtils.getElementText(elementQuestion, SECTION_SCORE, "0")));

		question.setQuestionType(-2);
		// Runs after setSectionNo so it copies the freshly parsed value.
		question.setQuestionNo(question.getSectionNo());
	}
}
