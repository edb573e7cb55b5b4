/*
 * Turns each answer child of a question's answers element into an OralPartBAnswer.Answer carrying
 * the id attribute, the soundfile attribute as its url and the trimmed text, then stores the list,
 * in document order, on the answer passed in by BaseAnswerHandler.
 */
package com.up366.logic.homework.logic.engine.answer.oral;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class OralAnswerPartBHandler extends
        BaseAnswerHandler<OralPartBAnswer> {

    @Override
    protected OralPartBAnswer parseSpcialElement(Element element,
                                                        OralPartBAnswer answer) {
        if (element.element(Q_ANSWERS) != null) {
            List<Element> eleAnswers = element.element(Q_ANSWERS).elements(
                    Q_ANSWER);
            // Without an answers element the answers field is left untouched; with one but no
            // answer children, dom4j yields an empty list, so an empty list is stored.
            if (eleAnswers != null) {
                List<OralPartBAnswer.Answer> answers = new ArrayList<OralPartBAnswer.Answer>();
                for (Element eleAnswer : eleAnswers) {
                    OralPartBAnswer.Answer item = new OralPartBAnswer.Answer();
                    item.setId(XmlUtils.getAttibuteValue(eleAnswer, Q_ATTR_ID));
                    item.setUrl(XmlUtils.getAttibuteValue(eleAnswer,
                            Q_ATTR_SOUNDFILE));
                    item.setText(eleAnswer.getTextTrim());
                    answers.add(item);
                }
                answer.setAnswers(answers);
            }
        }
        return answer;
    }

    private final String Q_ANSWERS = "answers";
    private final String Q_ANSWER = "answer";
    private final String Q_ATTR_ID = "id";
    private final String Q_ATTR_SOUNDFILE = "soundfile";
}
