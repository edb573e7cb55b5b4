/*
 * Mark handler for SingleMark; the special-element hook is empty, so it reads nothing
 * type-specific.
 */
package com.up366.ismart.homework.logic.engine.mark.single;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

public class SingleMarkHandler extends
        BaseMarkHandler<SingleMark> {

    @Override
    protected void parseSpcialElement(Element element, SingleMark singleMarkData) {
    }
}
