/*
 * Handler for CorrectionQuestionNew built on the plain base handler, and its override leaves the
 * question untouched and reads no child elements.
 */
package com.up366.logic.homework.logic.engine.question.correction_new;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionHandler;

import org.dom4j.Element;

public class CorrectionNewQuestionHandler extends BaseQuestionHandler<CorrectionQuestionNew> {
	/** 
	 * @desc 改错题没有特殊的数据
	 */
	@Override
	protected void parsePaperSpcailData(Element qElement, CorrectionQuestionNew q) {
		
	}
}
