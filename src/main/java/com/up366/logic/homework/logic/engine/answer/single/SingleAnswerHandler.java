/*
 * Stores the text of the question's answers element, such as A, as the data of the SingleAnswer
 * handed in by BaseAnswerHandler and returns that same object.
 */
package com.up366.logic.homework.logic.engine.answer.single;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class SingleAnswerHandler extends
        BaseAnswerHandler<SingleAnswer> {

    @Override
    protected SingleAnswer parseSpcialElement(Element element,
                                                     SingleAnswer singleAnswer) {
        singleAnswer.setData(XmlUtils.getElementText(element, Q_ANSWERS));
        return singleAnswer;
    }

    private final String Q_ANSWERS = "answers";
}
