/*
 * Fills a correction-question result from its answers element. The answer_text child goes into the
 * result's data. Each answer child becomes an entry with id, integer score, knowledge, desc and
 * trimmed text.
 */
package com.up366.logic.homework.logic.engine.answer.correction;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 改错题
 */
public class CorrectionAnswerHandler extends BaseAnswerHandler<CorrectionAnswer> {

    private final String QNAME_ANSWER_TEXT = "answer_text";
    private final String QNAME_ANSWER = "answer";
    private final String QNAME_ID = "id";
    private final String QNAME_SCORE = "score";
    private final String QNAME_KNOWLEDGE = "knowledge";
    private final String QNAME_DESC = "desc";

    @Override
    protected CorrectionAnswer parseSpcialElement(Element element,
                                                  CorrectionAnswer result) {
        Element anwsers = element.element("answers");
        if (anwsers != null) {
            // The answer_text is copied even when no answer children follow, so data can be set
            // while the answer list stays unset.
            result.setData(XmlUtils.getElementText(anwsers, QNAME_ANSWER_TEXT));
            List<Element> anss = anwsers.elements(QNAME_ANSWER);
            // An empty answer list is treated the same as a missing one, and setAnswers is not
            // called.
            if (anss != null && anss.size() != 0) {
                List<CorrectionAnswer.Answer> answerList = new ArrayList<CorrectionAnswer.Answer>();
                for (Element e : anss) {
                    CorrectionAnswer.Answer a = result.new Answer();
                    a.setId(XmlUtils.getAttibuteValue(e, QNAME_ID));
                    // Scores are parsed as integers here, so a value such as "1.5" throws
                    // NumberFormatException rather than rounding. An absent score falls back to
                    // "0".
                    a.setScore(Integer.parseInt(XmlUtils.getAttibuteValue(e, QNAME_SCORE, "0")));
                    a.setKnowledge(XmlUtils.getAttibuteValue(e, QNAME_KNOWLEDGE));
                    a.setDesc(XmlUtils.getAttibuteValue(e, QNAME_DESC));
                    a.setContent(e.getTextTrim());
                    answerList.add(a);
                }
                result.setAnswers(answerList);
            }
        }
        return result;
    }

}
