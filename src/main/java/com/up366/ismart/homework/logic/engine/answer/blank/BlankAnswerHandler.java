/*
 * Reads the answers block of a fill-in-blank question into a list of BlankAnswer.Answer items, one
 * per answer child, each holding its id, float score, knowledge tag and trimmed text.
 */
package com.up366.ismart.homework.logic.engine.answer.blank;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class BlankAnswerHandler extends BaseAnswerHandler<BlankAnswer> {

    private static final String Q_ANWSERS = "answers";
    private static final String Q_ANWSER = "answer";
    private static final String Q_ID = "id";
    private static final String Q_SCORE = "score";
    private static final String Q_KNOWLEDGE = "knowledge";


    @Override
    protected BlankAnswer parseSpcialElement(Element element, BlankAnswer result) {
        // Without an answers child the result goes back unchanged, so its answer list stays as it
        // was.
        if (element.element(Q_ANWSERS) == null) {
            return result;
        }
        List<Element> eleAnswers = element.element(Q_ANWSERS).elements(Q_ANWSER);
        if (null != eleAnswers) {
            List<BlankAnswer.Answer> answers = new ArrayList<>();
            for (Element eleAnswer : eleAnswers) {
                // Answer is an inner class, so each item is created through the result it belongs
                // to.
                BlankAnswer.Answer item = result.new Answer();
                item.setId(XmlUtils.getAttibuteValue(eleAnswer, Q_ID));
                // Score is parsed as a float, so "1.5" stays 1.5; with "0" as the default a
                // missing score becomes 0.
                item.setScore(Float.parseFloat(XmlUtils.getAttibuteValue(eleAnswer, Q_SCORE, "0")));
                item.setKnowledge(XmlUtils.getAttibuteValue(eleAnswer, Q_KNOWLEDGE));
                item.setContent(eleAnswer.getTextTrim());
                answers.add(item);
            }
            result.setAnswers(answers);
        }
        return result;
    }
}
