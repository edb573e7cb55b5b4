/*
 * Parses one paper element into a question in two steps. The public parseData reflectively creates
 * an instance of the question class named as the handler's type argument. The private parseData
 * then copies the shared attributes and child texts into it and finally calls the abstract
 * parsePaperSpcailData so the subclass can add the fields specific to its type.
 */
package com.up366.ismart.homework.logic.engine.question.basequestion;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.paper.element.base.BaseElement;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.lang.reflect.ParameterizedType;

import org.dom4j.Element;

public abstract class BaseQuestionHandler<T extends BaseQuestion> {
	
	/**
	 * Public because QuestionBuilder reads this same child to choose the handler for
	 * single-question elements.
	 */
	public static final String QNAME_QUESTION_TYPE = "question_type";
	
	private static final String QNAME_ATTR_GUID = "guid";
	private final String QNAME_ATTR_ID = "id";
	private final String QNAME_QUESTION_TEXT = "question_text";
	private final String QNAME_QUESTION_NO = "question_no";
	private final String QNAME_QUESTION_SCORE = "question_score";
	private final String QNAME_QUESTION_KIND = "question_kind";
	private final String QNAME_REF_QUESTION_ID = "ref_question_id";
	private final String QNAME_REF_SECTION_ID = "ref_section_id";
	private final String QNAME_REF_SUB_ID = "ref_sub_id";


	/**
	 * Returns null, after logging, when the question class cannot be instantiated. T therefore
	 * needs an accessible no-argument constructor.
	 */
	public BaseQuestion parseData(BaseElement element) {
		Class<T> clazz = null;
		T question = null;
		try {
			clazz = typeClass();
			question = clazz.newInstance();
		} catch (InstantiationException e) {
			Logger.error("parse Data must init question" + e.getMessage(), e);
			return null;
		} catch (IllegalAccessException e) {
			Logger.error("parse Data must init question" + e.getMessage(), e);
			return null;
		}
		return parseData(element, question);

	}

	/**
	 * 获取该类的泛型信息(该子类的类型)，需要该子类的实力对象
	 */
	@SuppressWarnings("unchecked")
	private Class<T> typeClass() {
		// Reads the first type argument of the direct superclass. A handler extending
		// BaseOptionsQuestionHandler<X> yields X, and BaseSpcialQuestionHandler yields
		// BaseSpcialQuestion. If the superclass is raw, the cast to ParameterizedType throws
		// ClassCastException.
		return (Class<T>) (((ParameterizedType) (getClass().getGenericSuperclass()))
				.getActualTypeArguments()[0]);//判断自身类型
	}

	@SuppressWarnings("unchecked")
	private BaseQuestion parseData(BaseElement baseElement, BaseQuestion question) {
		Element element = baseElement.getElement();
		question.setGuid(XmlUtils.getAttibuteValue(element, QNAME_ATTR_GUID));
		question.setQuestionId(XmlUtils.getAttibuteValue(element, QNAME_ATTR_ID));
		question.setQuestionText(XmlUtils.getElementText(element, QNAME_QUESTION_TEXT));
		question.setQuestionNo(XmlUtils.getElementText(element, QNAME_QUESTION_NO));
		question.setQuestionScore(XmlUtils.getElementText(element, QNAME_QUESTION_SCORE));
		// A missing question_type gives 0. Non-numeric text throws NumberFormatException out of
		// parseData.
		int type = Integer.parseInt(XmlUtils.getElementText(element, QNAME_QUESTION_TYPE,"0"));
		question.setQuestionType(type);
		question.setQuestionKind(XmlUtils.getElementText(element, QNAME_QUESTION_KIND));
		question.setRefQuestionId(XmlUtils.getElementText(element, QNAME_REF_QUESTION_ID));
		question.setRefSectionId(XmlUtils.getElementText(element, QNAME_REF_SECTION_ID));
		question.setRefSubId(XmlUtils.getElementText(element, QNAME_REF_SUB_ID));
		// Runs last, so the subclass hook can rely on the shared fields already being set.
		parsePaperSpcailData(element, (T) question);
		return question;
	}

	protected abstract void parsePaperSpcailData(Element element, T question);
}
