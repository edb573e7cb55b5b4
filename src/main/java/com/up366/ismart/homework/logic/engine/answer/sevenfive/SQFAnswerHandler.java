/*
 * Turns each "answer" child under an "answers" element into an Answer. Each Answer holds the id,
 * score and knowledge attributes and the trimmed text, and the finished list is stored on the
 * SQFAnswer.
 */
package com.up366.ismart.homework.logic.engine.answer.sevenfive;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class SQFAnswerHandler extends BaseAnswerHandler<SQFAnswer> {
	private static final String Q_KNOWLEDGE = "knowledge";
	private static final String Q_SCORE = "score";
	private static final String Q_ID = "id";
	private static final String Q_ANWSERS = "answers";
	private static final String Q_ANWSER = "answer";

	@Override
	protected SQFAnswer parseSpcialElement(Element element, SQFAnswer sqfAnswer) {
		// With no "answers" child, the answers list stays as it was; with one but no "answer"
		// children, an empty list is set.
		if (element.element(Q_ANWSERS) != null) {
			List<Element> eleAnswers = element.element(Q_ANWSERS).elements(Q_ANWSER);
			List<SQFAnswer.Answer> answers = new ArrayList<>();
			for (Element e : eleAnswers) {
				SQFAnswer.Answer ans = sqfAnswer.new Answer();
				ans.setId(XmlUtils.getAttibuteValue(e, Q_ID));
				// A missing score counts as "0"; non-numeric text makes Float.valueOf throw.
				ans.setScore(Float.valueOf(XmlUtils.getAttibuteValue(e, Q_SCORE, "0")));
				ans.setKnowledge(XmlUtils.getAttibuteValue(e, Q_KNOWLEDGE));
				ans.setContent(e.getTextTrim());
				answers.add(ans);
			}
			sqfAnswer.setAnswers(answers);
		}

		return sqfAnswer;
	}

}
