/*
 * Collects each answer child of a question's answers element into an SQFAnswer.Answer list and
 * stores it on the answer given by BaseAnswerHandler; without answers the object comes back
 * unchanged. Entries are made through the answer instance because Answer is an inner class.
 */
package com.up366.logic.homework.logic.engine.answer.sevenfive;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class SQFAnswerHandler extends
        BaseAnswerHandler<SQFAnswer> {
    @Override
    protected SQFAnswer parseSpcialElement(Element element,
                                                  SQFAnswer answer) {
        if (element.element(Q_ANWSERS) != null) {
            List<Element> eleAnswers = element.element(Q_ANWSERS).elements(
                    Q_ANWSER);
            List<SQFAnswer.Answer> answers = new ArrayList<SQFAnswer.Answer>();
            // Example: <answer id="a1" score="2" knowledge="k"> B </answer> gives id a1, score
            // 2.0, knowledge k and content B; score is read with "0" as default, and non-numeric
            // text makes Float.valueOf throw.
            for (Element e : eleAnswers) {
                SQFAnswer.Answer ans = answer.new Answer();
                ans.setId(XmlUtils.getAttibuteValue(e, Q_ID));
                ans.setScore(Float.valueOf(XmlUtils.getAttibuteValue(e, Q_SCORE,
                        "0")));
                ans.setKnowledge(XmlUtils.getAttibuteValue(e, Q_KNOWLEDGE));
                ans.setContent(e.getTextTrim());
                answers.add(ans);
            }
            answer.setAnswers(answers);
        }
        return answer;
    }

    private static final String Q_ID = "id";
    private static final String Q_SCORE = "score";
    private static final String Q_KNOWLEDGE = "knowledge";
    private static final String Q_ANWSERS = "answers";
    private static final String Q_ANWSER = "answer";
}
