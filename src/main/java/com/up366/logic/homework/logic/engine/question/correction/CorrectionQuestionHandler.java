/*
 * Handler for CorrectionQuestion on the plain base handler, and its override leaves the question
 * unchanged.
 */
package com.up366.logic.homework.logic.engine.question.correction;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionHandler;

import org.dom4j.Element;

public class CorrectionQuestionHandler extends BaseQuestionHandler<CorrectionQuestion>
{

	/**
	 * Reads no child elements of qElement.
	 */
	@Override
	protected void parsePaperSpcailData(Element qElement, CorrectionQuestion q)
	{
		
	}

}
