/*
 * Reads the fill-in-the-blank answers under an answers element into a list of entries. Each entry
 * holds its id, score, knowledge attribute and trimmed text. The list is stored on the result
 * passed in, and that same object is returned.
 */
package com.up366.logic.homework.logic.engine.answer.blank;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 填空题
 */
public class BlankAnswerHandler extends BaseAnswerHandler<BlankAnswer> {

	private static final String Q_ANWSERS ="answers";
	
	private static final String Q_ANWSER ="answer";
	
	private static final String Q_ID="id";
	
	//得分
	private static final String Q_SCORE="score";
	
	//知识点
	private static final String Q_KNOWLEDGE="knowledge";

	@Override
	protected BlankAnswer parseSpcialElement(Element element,
			BlankAnswer result) {
		// Without an answers child, the result comes back unchanged and no answer list is set.
		if(element.element(Q_ANWSERS)!=null){
			List<Element> eleAnswers = element.element(Q_ANWSERS).elements(Q_ANWSER);
			if (eleAnswers != null) {
				List<BlankAnswer.Answer> answers = new ArrayList<BlankAnswer.Answer>();
				for (Element eleAnswer : eleAnswers) {
					BlankAnswer.Answer answer = result.new Answer();
					answer.setId(XmlUtils.getAttibuteValue(eleAnswer, Q_ID));
					// The "0" fallback covers an absent score, giving 0.0. A non-numeric value
					// makes parseFloat throw NumberFormatException.
					answer.setScore(Float.parseFloat(XmlUtils.getAttibuteValue(eleAnswer, Q_SCORE,"0")));
					answer.setKnowledge(XmlUtils.getAttibuteValue(eleAnswer, Q_KNOWLEDGE));
					answer.setContent(eleAnswer.getTextTrim());
					answers.add(answer);
				}
				result.setAnswers(answers);
			}
		}
		return result;
	}

}
