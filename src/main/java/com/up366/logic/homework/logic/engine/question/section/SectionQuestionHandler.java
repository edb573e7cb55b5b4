/*
 * Fills a SectionQuestion from XML by reading the text, number and score from child elements,
 * setting the type to -2, and reusing the section number as the question number.
 */
package com.up366.logic.homework.logic.engine.question.section;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

/**
 * @ClassName: SectionQuestionHandler 
 * @Description: 段落题
 */
public class SectionQuestionHandler extends BaseQuestionHandler<SectionQuestion>
{
	private String SECTION_TEXT = "section_text";
	private String SECTION_SCORE = "section_score";
	private String SECTION_NO = "section_no";

	@Override
	protected void parsePaperSpcailData(Element qElement, SectionQuestion q)
	{
		q.setQuestionText(XmlUtils.getElementText(qElement, SECTION_TEXT));
		q.setSectionNo(XmlUtils.getElementText(qElement, SECTION_NO));
		// Uses "0" as the fallback text, but non-numeric content makes Float.parseFloat throw
		// NumberFormatException.
		q.setSectionScore(Float.parseFloat(XmlUtils.getElementText(qElement, SECTION_SCORE, "0")));
		q.setQuestionType(-2);
		// This depends on setSectionNo having run first.
		q.setQuestionNo(q.getSectionNo());
	}
}
