/*
 * Parses LineQuestion through BaseOptionsQuestionHandler, and its override adds nothing beyond the
 * superclass.
 */
package com.up366.logic.homework.logic.engine.question.line;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseOptionsQuestionHandler;

import org.dom4j.Element;

public class LineQuestionHandler extends BaseOptionsQuestionHandler<LineQuestion> {
	@Override
	protected void parsePaperSpcailData(Element qElement, LineQuestion q) {
		// Delegation is the whole body, so removing it would drop the inherited parsing.
		super.parsePaperSpcailData(qElement, q);
	}
}
