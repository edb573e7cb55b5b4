/*
 * Reads the answers block of a drag question into DragAnswer.Answer items, one per answer child,
 * keeping id, float score, knowledge, the optionid attribute and the trimmed text.
 */
package com.up366.ismart.homework.logic.engine.answer.drag;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class DragAnswerHandler extends BaseAnswerHandler<DragAnswer> {

    private static final String Q_ANWSERS = "answers";
    private static final String Q_ANWSER = "answer";
    private static final String Q_ID = "id";
    private static final String Q_SCORE = "score";
    private static final String Q_KNOWLEDGE = "knowledge";
    private static final String Q_OPTION_ID = "optionid";


    @Override
    protected DragAnswer parseSpcialElement(Element element, DragAnswer result) {
        // A question without an answers child keeps whatever answers the result already had.
        if (element.element(Q_ANWSERS) == null) {
            return result;
        }
        List<Element> eleAnswers = element.element(Q_ANWSERS).elements(Q_ANWSER);
        if (null != eleAnswers) {
            List<DragAnswer.Answer> answers = new ArrayList<>();
            for (Element e : eleAnswers) {
                DragAnswer.Answer ans = result.new Answer();
                ans.setId(XmlUtils.getAttibuteValue(e, Q_ID));
                // Score goes through Float.valueOf with "0" as the default, so "2" gives 2.0 and a
                // missing score 0.0.
                ans.setScore(Float.valueOf(XmlUtils.getAttibuteValue(e, Q_SCORE, "0")));
                ans.setKnowledge(XmlUtils.getAttibuteValue(e, Q_KNOWLEDGE));
                // optionid is the only field drag answers carry beyond the blank answer layout.
                ans.setOptionid(XmlUtils.getAttibuteValue(e, Q_OPTION_ID));
                ans.setContent(e.getTextTrim());
                answers.add(ans);
            }
            result.setAnswers(answers);
        }
        return result;
    }
}
