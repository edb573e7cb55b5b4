/*
 * Fills the OralAnswer handed in by BaseAnswerHandler from the question's answers child, which
 * holds either plain text or a recorded oral answer; without answers the object comes back
 * unchanged.
 */
package com.up366.logic.homework.logic.engine.answer.oral;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class OralAnswerHandler extends
        BaseAnswerHandler<OralAnswer> {

    @Override
    protected OralAnswer parseSpcialElement(Element element,
                                                   OralAnswer answer) {
        Element ele = element.element(Q_ANSWERS);
        if (ele != null) {
            // An answer_url child picks the shape: <answers>yes</answers> stores "yes" as data,
            // while a recording fills score, text, url and reject score, both scores parsed as
            // floats with "0" as their default text.
            if (ele.element(Q_ANSWER_URL) == null) {
                // 文本答案
                answer.setData(ele.getTextTrim());
            } else {
                // 口语答案
                answer.setScore(Float.parseFloat(XmlUtils.getElementText(ele,
                        Q_ANSWER_SCORE, "0")));
                answer.setText(XmlUtils.getElementText(ele, Q_ANSWER_TEXT));
                answer.setUrl(XmlUtils.getElementText(ele, Q_ANSWER_URL));
                answer.setRejectScore(Float.parseFloat(XmlUtils.getElementText(
                        ele, Q_ANSWER_REJECT_SCORE, "0")));
            }
        }
        return answer;
    }

    private final String Q_ANSWERS = "answers";
    private final String Q_ANSWER_TEXT = "answer_text";
    private final String Q_ANSWER_SCORE = "answer_score";
    private final String Q_ANSWER_REJECT_SCORE = "answer_rejcetscore";
    private final String Q_ANSWER_URL = "answer_url";
}
