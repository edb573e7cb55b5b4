/*
 * Turns a paper's list of elements into parsed question objects. A handler is chosen for each
 * element from a static table keyed by type code. getQuestions walks the elements in order and
 * passes each to covertEleToQuestion, which resolves the type code, looks up the handler and lets
 * it parse. Passage, caption and section elements are matched by their element type. A
 * single-question element (-4) is matched by the numeric text of its question_type child instead.
 * The table is filled once when the class loads, and each handler instance is then reused for
 * every element of its type.
 */
package com.up366.ismart.homework.logic.engine.question;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.blank.BlankQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.caption.CaptionQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.correction.CorrectionQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.correction_new.CorrectionNewQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.drag.DragQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.line.LineQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.multi.MultiQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.oral.OralQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.qa.QAQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.section.SectionQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.sevenfive.SQFQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.single.SingleQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.text.TextQuestionHandler;
import com.up366.ismart.homework.logic.engine.question.tf.TFQuestionHandler;
import com.up366.ismart.homework.logic.paper.element.base.BaseElement;
import com.up366.ismart.homework.logic.paper.element.question.Question;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionBuilder {

	/**
	 * The keys mix negative element codes with positive question types, and there are no entries
	 * for Q_TYPE_COMPLEX (99) or Q_TYPE_ELEMENT_QUESTION (-4). A lookup for either of those yields
	 * null.
	 */
	private static Map<Integer,BaseQuestionHandler> handlerMap = new HashMap<Integer, BaseQuestionHandler>();
	static{
		handlerMap.put(HwQuestionType.Q_TYPE_ELEMENT_TEXT, new TextQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_ELEMENT_CAPTION, new CaptionQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_ELEMENT_SECTION, new SectionQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_SINGLE, new SingleQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_MULTI, new MultiQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_TF, new TFQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_BLANK, new BlankQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_CORRECTION, new CorrectionQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_LINE, new LineQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_QA, new QAQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_DRAG, new DragQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_ORAL, new OralQuestionHandler());
        handlerMap.put(HwQuestionType.Q_TYPE_CORRECTION_NEW, new CorrectionNewQuestionHandler());
		handlerMap.put(HwQuestionType.Q_TYPE_SQF, new SQFQuestionHandler());
	}

	
	/**
	 * The returned list has the same length and order as the input, because a failed conversion
	 * still adds a null entry. A null or empty input is logged and gives an empty list, never
	 * null.
	 */
	public static List<BaseQuestion> getQuestions(List<BaseElement> paperElements) {
		List<BaseQuestion> questions = new ArrayList<BaseQuestion>();
		if (paperElements == null || paperElements.size() == 0) {
			Logger.error("paper's element is null");
		} else {
			for (BaseElement baseElement : paperElements) {
				// Each entry may be null: for a null element, an unsupported type, or a handler
				// whose parseData returns null.
				questions.add(covertEleToQuestion(baseElement));
			}
		}
		return questions;
	}

	/**
	 * convert element to BaseQuestion
	 */
	private static BaseQuestion covertEleToQuestion(BaseElement baseElement) {
		if (baseElement == null) {
			Logger.error("covertData error,element is null");
			return null;
		}
		int type = baseElement.getElementType();
		// For example, an element of type -4 whose question_type text is "2" is parsed by the
		// multiple-choice handler. A missing question_type falls back to "0", which has no
		// handler, so the result is null. Non-numeric text makes parseInt throw, and nothing here
		// catches it.
		if(HwQuestionType.Q_TYPE_ELEMENT_QUESTION == type){// 单题：实际题型取自 question_type
			type = Integer.parseInt(XmlUtils.getElementText(((Question)baseElement).getElement(),
					BaseQuestionHandler.QNAME_QUESTION_TYPE, "0"));
		}
		// An unknown code is logged and gives null rather than a default handler, so callers must
		// cope with null questions.
		BaseQuestionHandler handler = handlerMap.get(type);
		if (handler == null) {
			Logger.error("not supported question type : " + type);
			return null;
		}else{
			return handler.parseData(baseElement);
		}
		
	}
}
