/*
 * Mark handler for CorrectionNewMark whose special-element hook is empty, so it adds no
 * correction-specific XML parsing of its own.
 */
package com.up366.ismart.homework.logic.engine.mark.correctionnew;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

public class CorrectionNewMarkHandler extends
        BaseMarkHandler<CorrectionNewMark> {

    @Override
    protected void parseSpcialElement(Element element, CorrectionNewMark CorrectionNewMark) {

    }
}
