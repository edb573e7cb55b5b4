/*
 * Adds nothing to the parsed result: the hook returns it unchanged, whatever the element holds.
 */
package com.up366.ismart.homework.logic.engine.answer.noanswer;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;

import org.dom4j.Element;

public class NoAnswerHandler extends BaseAnswerHandler<NoAnswer> {
    @Override
    protected NoAnswer parseSpcialElement(Element element, NoAnswer result) {
        return result;
    }
}
