/*
 * Parses SingleQuestion through BaseOptionsQuestionHandler, and its override only forwards to the
 * superclass implementation.
 */
package com.up366.logic.homework.logic.engine.question.single;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseOptionsQuestionHandler;

import org.dom4j.Element;

public class SingleQuestionHandler extends BaseOptionsQuestionHandler<SingleQuestion> {

    @Override
    protected void parsePaperSpcailData(Element qElement, SingleQuestion q) {
        // Removing this call would leave option questions unparsed by the superclass.
        super.parsePaperSpcailData(qElement, q);
    }
}
