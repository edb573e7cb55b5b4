/*
 * Stores the text of a line question's answers child as the result's data string, with no per-line
 * Answer items built here.
 */
package com.up366.ismart.homework.logic.engine.answer.line;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class LineAnswerHandler extends BaseAnswerHandler<LineAnswer> {

    @Override
    protected LineAnswer parseSpcialElement(Element element, LineAnswer result) {
        result.setData(XmlUtils.getElementText(element, "answers"));
        return result;
    }
}
