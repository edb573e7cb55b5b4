/*
 * Handler whose parseData returns null without reading the element, so the reflective creation and
 * shared-field parsing never run, and whose hook does nothing.
 */
package com.up366.logic.homework.logic.engine.question.basequestion;

import com.up366.logic.homework.logic.paper.element.base.BaseElement;

import org.dom4j.Element;

public class BaseSpcialQuestionHandler extends BaseQuestionHandler<BaseSpcialQuestion> {

    @Override
    public BaseQuestion parseData(BaseElement element) {
        return null;
    }

    @Override
    protected void parsePaperSpcailData(Element element, BaseSpcialQuestion baseSpcialQuestion) {

    }
}
