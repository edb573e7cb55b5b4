/*
 * Turns an answers element into one of two subtypes of the incoming result. When answer_text is
 * present, it builds a student-answer object holding that text. Otherwise it builds a standard
 * answer whose entries come from the answer children. In both cases the id, analysis, data, image
 * data and sub id already on the result are copied across, because a new object is returned in
 * place of the one passed in.
 */
package com.up366.logic.homework.logic.engine.answer.correction_new;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 新改错
 */
public class CorrectionNewAnswerHandler extends BaseAnswerHandler<CorrectionNewPAnswer> {

    private static final String Q_ANWSERS ="answers";

    private static final String Q_ANWSER ="answer";

    private static final String Q_ID="id";

    private static final String Q_SCORE = "score";

    private static final String Q_ANSWER_TEXT = "answer_text";

    private static final String Q_KNOWLEDGE = "knowledge";

    private static final String Q_DESC = "desc";

    @Override
    protected CorrectionNewPAnswer parseSpcialElement(Element element, CorrectionNewPAnswer result) {
        Element answersElement = element.element(Q_ANWSERS);
        // With no answers element, the original parent-typed object is returned untouched.
        if(answersElement == null){
            return result;
        }
        List<Element> eleAnswers = answersElement.elements(Q_ANWSER);
        // "NO" marks a missing answer_text: standard answer instead of a student answer
        String answerText = XmlUtils.getElementText(answersElement,Q_ANSWER_TEXT,"NO");
        if(!"NO".equals(answerText)){
            ConrrectionNewStuAnswer stuAnswer = new ConrrectionNewStuAnswer();
            stuAnswer.setId(result.getId());
            stuAnswer.setAnalysis(result.getAnalysis());
            stuAnswer.setData(result.getData());
            stuAnswer.setImageDatas(result.getImageDatas());
            stuAnswer.setSubId(result.getSubId());
            stuAnswer.setAnswers(answerText);
            return stuAnswer;

        }
        // Reached only when answer_text was absent. An answers element with no answer children
        // yields an empty list, not null.
        List<CorrectionNewAnswer.Answer> answers = new ArrayList<CorrectionNewAnswer.Answer>();
        CorrectionNewAnswer newAnswer = new CorrectionNewAnswer();
        for (Element e : eleAnswers) {
            CorrectionNewAnswer.Answer a = newAnswer.new Answer();
            a.setId(XmlUtils.getAttibuteValue(e,Q_ID));
            // Float.valueOf on the "0" fallback gives 0.0 when the score is absent.
            a.setScore(Float.valueOf(XmlUtils.getAttibuteValue(e,Q_SCORE,"0")));
            // Unlike CorrectionAnswerHandler, this handler turns a missing knowledge or desc into
            // an empty string.
            a.setKnowledge(XmlUtils.getAttibuteValue(e,Q_KNOWLEDGE,""));
            a.setDesc(XmlUtils.getAttibuteValue(e, Q_DESC, ""));
            a.setContent(e.getTextTrim());
            answers.add(a);
        }
        newAnswer.setId(result.getId());
        newAnswer.setAnalysis(result.getAnalysis());
        newAnswer.setData(result.getData());
        newAnswer.setImageDatas(result.getImageDatas());
        newAnswer.setSubId(result.getSubId());
        newAnswer.setAnswers(answers);
        return newAnswer;
    }

}
