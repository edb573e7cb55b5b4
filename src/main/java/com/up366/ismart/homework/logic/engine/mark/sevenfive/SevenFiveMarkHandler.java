/*
 * Mark handler for SevenFiveMark with an empty special-element hook, so there is no type-specific
 * XML parsing.
 */
package com.up366.ismart.homework.logic.engine.mark.sevenfive;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

public class SevenFiveMarkHandler extends
        BaseMarkHandler<SevenFiveMark> {

    @Override
    protected void parseSpcialElement(Element element, SevenFiveMark sevenFiveMark) {
    }

}
