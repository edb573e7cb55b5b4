/*
 * Handler for BlankQuestion built on the plain BaseQuestionHandler, not on the options handler.
 */
package com.up366.logic.homework.logic.engine.question.blank;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionHandler;

import org.dom4j.Element;

public class BlankQuestionHandler extends BaseQuestionHandler<BlankQuestion>
{

	/**
	 * Left empty, so no type-specific child elements are read.
	 */
	@Override
	protected void parsePaperSpcailData(Element qElement, BlankQuestion q) 
	{
	}

}
