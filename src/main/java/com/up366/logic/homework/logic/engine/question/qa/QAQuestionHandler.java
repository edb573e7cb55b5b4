/*
 * Handler for QAQuestion built on the plain base handler, and its override adds no parsing, so no
 * type-specific fields get set.
 */
package com.up366.logic.homework.logic.engine.question.qa;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionHandler;

import org.dom4j.Element;

/**
 * @ClassName: QAQuestionHandler 
 * @Description: QA（简答题）处理器
 */
public class QAQuestionHandler extends BaseQuestionHandler<QAQuestion>
{

	@Override
	protected void parsePaperSpcailData(Element qElement, QAQuestion q)
	{
		//没有特殊的数据
	}
}
