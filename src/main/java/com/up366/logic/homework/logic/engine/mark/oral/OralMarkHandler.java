/*
 * Ties OralMark to BaseMarkHandler with an empty parseSpcialElement, reading no extra element
 * data.
 */
package com.up366.logic.homework.logic.engine.mark.oral;

import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

public class OralMarkHandler extends BaseMarkHandler<OralMark> {

    @Override
    protected void parseSpcialElement(Element element, OralMark markData) {
	}

}
