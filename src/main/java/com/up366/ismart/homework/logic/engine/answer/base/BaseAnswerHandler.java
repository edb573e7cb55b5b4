/*
 * Shared parsing step for every answer type. It creates the answer class named by the subclass's
 * type argument and fills in the id and analysis common to all answers. It then hands the element
 * to parseSpcialElement for the type-specific fields.
 */
package com.up366.ismart.homework.logic.engine.answer.base;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.lang.reflect.ParameterizedType;

import org.dom4j.Element;

public abstract class BaseAnswerHandler<T extends BaseAnswer> {
	public static final String ELEMENT_ID = "id";
	public static final String ELEMENT_ANALYSIS = "analysis";
	protected static final String ELE_ANSWERS = "answers";

	public BaseAnswer parseElemnt(final Element element) {
		BaseAnswer answer = null;
		try {
			Class<?> cls = typeClass();
			answer = (BaseAnswer) cls.newInstance();
		} catch (InstantiationException e1) {
			Logger.error("parse Data must init question" + e1.getMessage(), e1);
			return null;
		} catch (IllegalAccessException e2) {
			Logger.error("parse Data must init question" + e2.getMessage(), e2);
			return null;
		}

		// A null element still returns the new, empty answer rather than null.
		if (element == null) {
			Logger.error("parseAnswerElement error,element is null");
		} else {
			try {
				answer.setId(XmlUtils.getAttibuteValue(element, ELEMENT_ID));
				answer.setAnalysis(XmlUtils.getElementText(element, ELEMENT_ANALYSIS));
				// The subclass's return value replaces the answer, so returning null makes
				// AnswerBuilder skip it. If parsing throws, the partly filled answer is returned.
				answer = parseSpcialElement(element, (T) answer);
			} catch (Exception e) {
				Logger.error("error " + e.getMessage(), e);
			}
		}
		return answer;
	}

	/**
	 * Reads the direct superclass's first type argument, so a handler must extend
	 * BaseAnswerHandler<ConcreteAnswer> directly, and that class needs an accessible no-argument
	 * constructor.
	 */
	private Class<BaseAnswer> typeClass() {
		@SuppressWarnings("unchecked")
		Class<BaseAnswer> entityClass = (Class<BaseAnswer>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		return entityClass;
	}

	/**
	 * 子类解析自己独特的内容
	 * 
	 * @param element
	 * @param answer
	 * @return
	 */
	protected abstract T parseSpcialElement(Element element, T answer);

}
