/*
 * Parses drag answers. Each answer child under answers becomes an entry holding id, score,
 * knowledge, the optionid attribute and its trimmed text. The list is stored on the result passed
 * in, which is then returned.
 */
package com.up366.logic.homework.logic.engine.answer.drag;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 拖拽题
 */
public class DragAnswerHandler extends BaseAnswerHandler<DragAnswer> {

    private static final String Q_ANWSERS ="answers";

    private static final String Q_ANWSER ="answer";

    private static final String Q_ID="id";

    //得分
    private static final String Q_SCORE="score";

    //知识点
    private static final String Q_KNOWLEDGE="knowledge";

    //optionId
    private static final String Q_OPTION_ID="optionid";

    @Override
    protected DragAnswer parseSpcialElement(Element element, DragAnswer result) {
        // The answers element is looked up twice. When it is absent, the result is returned with
        // no answer list.
        if(element.element(Q_ANWSERS)!=null){
            List<Element> eleAnswers = element.element(Q_ANWSERS).elements(Q_ANWSER);
            if(eleAnswers != null){
                List<DragAnswer.Answer> answers = new ArrayList<>();
                for(Element e : eleAnswers){
                    DragAnswer.Answer ans = result.new Answer();
                    ans.setId(XmlUtils.getAttibuteValue(e,Q_ID));
                    // An absent score reads as "0", giving 0.0. Non-numeric text throws
                    // NumberFormatException.
                    ans.setScore(Float.valueOf(XmlUtils.getAttibuteValue(e,Q_SCORE,"0")));
                    ans.setKnowledge(XmlUtils.getAttibuteValue(e,Q_KNOWLEDGE));
                    // The optionid attribute is read with no default, unlike the score.
                    ans.setOptionid(XmlUtils.getAttibuteValue(e,Q_OPTION_ID));
                    ans.setContent(e.getTextTrim());
                    answers.add(ans);
                }
                result.setAnswers(answers);
            }
        }
        return result;
    }

}
