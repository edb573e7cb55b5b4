/*
 * Stores the text of the question's answers element, such as T, as the TfAnswer's data and returns
 * the same object to BaseAnswerHandler.
 */
package com.up366.logic.homework.logic.engine.answer.tf;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class TfAnswerHandler extends BaseAnswerHandler<TfAnswer> {

    @Override
    protected TfAnswer parseSpcialElement(Element element,
                                                TfAnswer answer) {
        answer.setData(XmlUtils.getElementText(element, Q_ANSWERS));
        return answer;
    }

    private final String Q_ANSWERS = "answers";
}
