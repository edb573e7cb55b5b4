/*
 * Parses the answers block of a correction question: the answer_text child becomes the result's
 * data string, and each answer child becomes a CorrectionAnswer.Answer carrying id, integer score,
 * knowledge, desc and trimmed text.
 */
package com.up366.ismart.homework.logic.engine.answer.correction;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class CorrectionAnswerHandler extends BaseAnswerHandler<CorrectionAnswer> {

    private final String QNAME_ANSWER_TEXT = "answer_text";
    private final String QNAME_ANSWER = "answer";
    private final String QNAME_ID = "id";
    private final String QNAME_SCORE = "score";
    private final String QNAME_KNOWLEDGE = "knowledge";
    private final String QNAME_DESC = "desc";

    @Override
    protected CorrectionAnswer parseSpcialElement(Element element, CorrectionAnswer result) {
        Element anwsers = element.element("answers");
        if (anwsers == null) {
            return result;
        }
        // The data is set before the answer list check, so a block with answer_text but no answer
        // children still keeps its text.
        result.setData(XmlUtils.getElementText(anwsers, QNAME_ANSWER_TEXT));

        List<Element> anss = anwsers.elements(QNAME_ANSWER);
        // With no answer children the answer list is left untouched rather than set to an empty
        // list.
        if (anss == null || anss.size() == 0) {
            return result;
        }
        List<CorrectionAnswer.Answer> answerList = new ArrayList<>();
        for (Element e : anss) {
            CorrectionAnswer.Answer item = result.new Answer();
            item.setId(XmlUtils.getAttibuteValue(e, QNAME_ID));
            // Unlike the blank and drag handlers, score is read with Integer.parseInt, so a value
            // such as 1.5 throws NumberFormatException.
            item.setScore(Integer.parseInt(XmlUtils.getAttibuteValue(e, QNAME_SCORE, "0")));
            item.setKnowledge(XmlUtils.getAttibuteValue(e, QNAME_KNOWLEDGE));
            item.setDesc(XmlUtils.getAttibuteValue(e, QNAME_DESC));
            item.setContent(e.getTextTrim());
            answerList.add(item);
        }
        result.setAnswers(answerList);
        return result;
    }
}
