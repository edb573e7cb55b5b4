/*
 * Handler whose parseData always returns null, so the reflective creation and the shared field
 * parsing never run for it; its type-specific hook does nothing.
 */
package com.up366.ismart.homework.logic.engine.question.basequestion;

import com.up366.ismart.homework.logic.paper.element.base.BaseElement;

import org.dom4j.Element;

public class BaseSpcialQuestionHandler extends BaseQuestionHandler<BaseSpcialQuestion>{


    @Override
    protected void parsePaperSpcailData(Element element, BaseSpcialQuestion spcialQuestion) {
    }

    @Override
    public BaseQuestion parseData(BaseElement element) {
        return null;
    }
}
