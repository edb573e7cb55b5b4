/*
 * Turns the answers block of a new-style correction question into one of two result types sharing
 * CorrectionNewPAnswer. When answers holds an answer_text, a ConrrectionNewStuAnswer carrying that
 * text is returned; otherwise a CorrectionNewAnswer is built from the answer children. On both
 * paths a new object is returned instead of the given result, with its id, analysis, data, image
 * data and subId copied over.
 */
package com.up366.ismart.homework.logic.engine.answer.correction_new;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class CorrectionNewAnswerHandler extends BaseAnswerHandler<CorrectionNewPAnswer> {

    private static final String Q_ANSWERS = "answers";
    private static final String Q_ANSWER_TEXT = "answer_text";
    private static final String Q_ANWSER = "answer";
    private static final String Q_ID = "id";
    private static final String Q_SCORE = "score";
    private static final String Q_KNOWLEDGE = "knowledge";
    private static final String Q_DESC = "desc";

    @Override
    protected CorrectionNewPAnswer parseSpcialElement(Element element, CorrectionNewPAnswer result) {
        Element answersElement = element.element(Q_ANSWERS);
        if (answersElement == null) {
            return result;
        }
        List<Element> eleAnswers = answersElement.elements(Q_ANWSER);
        // "NO" is a sentinel default: when answer_text is absent the call yields "NO" and the
        // answer list path is taken; an answer_text whose text is literally NO is handled the same
        // way.
        String answerText = XmlUtils.getElementText(answersElement, Q_ANSWER_TEXT, "NO");
        if (!"NO".equals(answerText)) {
            ConrrectionNewStuAnswer stuAnswer = new ConrrectionNewStuAnswer();
            stuAnswer.setId(result.getId());
            stuAnswer.setAnalysis(result.getAnalysis());
            stuAnswer.setData(result.getData());
            stuAnswer.setImageDatas(result.getImageDatas());
            stuAnswer.setSubId(result.getSubId());
            stuAnswer.setAnswers(answerText);
            // The answer children are ignored on this path, even when present.
            return stuAnswer;
        }
        CorrectionNewAnswer correctionAnswer = new CorrectionNewAnswer();
        List<CorrectionNewAnswer.Answer> answers = new ArrayList<>();
        for (Element e : eleAnswers) {
            CorrectionNewAnswer.Answer answerItem = correctionAnswer.new Answer();
            answerItem.setId(XmlUtils.getAttibuteValue(e, Q_ID));
            answerItem.setScore(Float.valueOf(XmlUtils.getAttibuteValue(e, Q_SCORE)));
            answerItem.setKnowledge(XmlUtils.getAttibuteValue(e, Q_KNOWLEDGE));
            answerItem.setDesc(XmlUtils.getAttibuteValue(e, Q_DESC));
            answerItem.setContent(e.getTextTrim());
            answers.add(answerItem);
        }
        // The caller receives correctionAnswer rather than result, so only the fields copied here
        // carry over from the given result.
        correctionAnswer.setId(result.getId());
        correctionAnswer.setAnalysis(result.getAnalysis());
        correctionAnswer.setData(result.getData());
        correctionAnswer.setImageDatas(result.getImageDatas());
        correctionAnswer.setSubId(result.getSubId());
        correctionAnswer.setAnswers(answers);
        return correctionAnswer;
    }
}
