/*
 * Mark handler for LineMark; its special-element hook reads nothing, so there is no line-specific
 * parsing of its own.
 */
package com.up366.ismart.homework.logic.engine.mark.line;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

public class LineMarkHandler extends
        BaseMarkHandler<LineMark> {

    @SuppressWarnings("unchecked")
    @Override
    protected void parseSpcialElement(Element element, LineMark markData) {
    }
}
