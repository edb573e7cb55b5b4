/*
 * Handles CorrectionNewMark through BaseMarkHandler; its parseSpcialElement body is empty, so no
 * element data is added to the mark.
 */
package com.up366.logic.homework.logic.engine.mark.correctionnew;

import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

public class CorrectionNewMarkHandler extends BaseMarkHandler<CorrectionNewMark>{

    @Override
    protected void parseSpcialElement(Element element, CorrectionNewMark correctionNewMark) {

    }
}
