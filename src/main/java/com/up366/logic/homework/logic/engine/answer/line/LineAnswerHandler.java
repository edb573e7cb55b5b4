/*
 * Parses a line-matching answer in one of two ways. If the answers element has non-empty text,
 * that text becomes the result's data as it is. Otherwise each answer child is read into an entry,
 * and the content of every entry flagged 1 is joined with semicolons to rebuild the data string.
 */
package com.up366.logic.homework.logic.engine.answer.line;

import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 连线题
 */
public class LineAnswerHandler extends BaseAnswerHandler<LineAnswer> {

    private static final String Q_ANWSERS ="answers";

    private static final String Q_ANWSER ="answer";

    private static final String Q_ID="id";

    //得分
    private static final String Q_SCORE="score";

    //知识点
    private static final String Q_KNOWLEDGE="knowledge";

    private static final String Q_FLAG="flag";

    @Override
    protected LineAnswer parseSpcialElement(Element element, LineAnswer result) {
        result.setData(XmlUtils.getElementText(element,Q_ANWSERS));
        // The answer children are only parsed when the direct text is empty or null. A text answer
        // skips the list entirely.
        if(StringUtils.isEmptyOrNull(result.getData()))
        {
            // A missing answers element leaves eleAnswers null.
            Element eleAnswersRoot = element.element(Q_ANWSERS);
            List<Element> eleAnswers = eleAnswersRoot == null ? null : eleAnswersRoot.elements(Q_ANWSER);
            if(eleAnswers != null){
                List<LineAnswer.Answer> answers = new ArrayList<LineAnswer.Answer>();
                StringBuilder data = new StringBuilder();
                for(Element e : eleAnswers){
                    LineAnswer.Answer a = result.new Answer();
                    a.setId(XmlUtils.getAttibuteValue(e,Q_ID));
                    a.setScore(Float.parseFloat(XmlUtils.getAttibuteValue(e,Q_SCORE,"0")));
                    a.setKnowledge(XmlUtils.getAttibuteValue(e, Q_KNOWLEDGE));
                    // An explicit flag keeps the raw text as content. Without one, the flag
                    // defaults to 1 and the content is prefixed with the id; for example, id "a"
                    // and text "c" give "a-c".
                    if(!StringUtils.isEmptyOrNull(XmlUtils.getAttibuteValue(e,Q_FLAG))){
                        a.setFlag(Integer.parseInt(XmlUtils.getAttibuteValue(e,Q_FLAG)));
                        a.setContent(e.getTextTrim());
                    }else{
                        a.setFlag(1);
                        a.setContent(a.getId()+"-"+e.getTextTrim());
                    }
                    if(a.getFlag()==1){
                        data.append(a.getContent()+";");
                    }
                    answers.add(a);
                }
                result.setAnswers(answers);
                String dataStr = data.toString();
                // For example, entries "a-c" and "b-d" build "a-c;b-d;", and the trailing
                // semicolon is cut to give "a-c;b-d". If no entry had flag 1, the builder is
                // empty, indexOf returns -1, and data keeps the empty text read earlier.
                if(dataStr.indexOf(';')>0){
                    //存在连线题答案内容为空的情况
                    dataStr = dataStr.substring(0,dataStr.length()-1);
                    result.setData(dataStr);
                }
            }
        }
        return result;
    }

}
