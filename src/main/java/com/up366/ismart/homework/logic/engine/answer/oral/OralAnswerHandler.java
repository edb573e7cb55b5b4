/*
 * Reads an oral question's answers block either as plain text or, when it has an answer_url child,
 * as a recorded answer with integer score, text and url.
 */
package com.up366.ismart.homework.logic.engine.answer.oral;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class OralAnswerHandler extends BaseAnswerHandler<OralAnswer> {

    private final String Q_ANSWERS = "answers";
    private final String Q_ANSWER_TEXT = "answer_text";
    private final String Q_ANSWER_SCORE = "answer_score";
    private final String Q_ANSWER_URL = "answer_url";

    @Override
    protected OralAnswer parseSpcialElement(Element element, OralAnswer result) {
        Element ele = element.element(Q_ANSWERS);
        // Without an answers child, none of data, score, text or url is set.
        if (ele == null) {
            return result;
        }
        // 没有<answer_url>标签时，答案为纯文本字符串
        if (ele.element(Q_ANSWER_URL) == null) {
            result.setData(ele.getTextTrim());
        } else {
            // Score is parsed as an int, so answer_score must be a whole number like 85; "0"
            // serves as the default.
            result.setScore(Integer.parseInt(XmlUtils.getElementText(ele, Q_ANSWER_SCORE, "0")));
            result.setText(XmlUtils.getElementText(ele, Q_ANSWER_TEXT));
            result.setUrl(XmlUtils.getElementText(ele, Q_ANSWER_URL));
        }
        return result;
    }
}
