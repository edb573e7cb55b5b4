/*
 * Picks a handler by build type and runs init and then build on it. Only two instances exist, both
 * created once in the static map, so each call overwrites the handler's fields.
 */
package com.up366.logic.homework.logic.wrongnote.elementParse;

import com.up366.common.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * 处理complex元素的类
 * 
 */
public class WnElementBuilder {
	public static final int BUILD_TYPE_SINGLE = 1;
	public static final int BUILD_TYPE_COMBO = 2;
	private static Map<Integer, BaseElementHandler> map;
	static {
		map = new HashMap<Integer, BaseElementHandler>();
		map.put(BUILD_TYPE_SINGLE, new SingleElementHandler());
		map.put(BUILD_TYPE_COMBO, new ComboElementHandler());
	}

	/**
	 * For an unknown type this logs and still returns map.get, which is null.
	 */
	private  static BaseElementHandler getElementBuilder(int type) {
		if (!map.containsKey(type)) {
			Logger.error("don't contain the type");
		}
		return map.get(type);
	}

	public static void buildPaperElement(int type, Element element,
			Element paperElement, int questiontype) {
		BaseElementHandler handler = getElementBuilder(type);
		// A null handler, meaning an unknown type, ends the call without building anything.
		if (handler == null) {
			Logger.error("before buildPaperElement must call init");
			return;
		}
		// The init must run first, because build reads only the fields set here.
		handler.initData(element, paperElement, questiontype);
		handler.buildPaperElement();
	}

	public static void buildAnswerElement(int type, Element element,
			Element answerElement, int questiontype) {
		BaseElementHandler handler = getElementBuilder(type);
		if (handler == null) {
			Logger.error("before buildAnswerElement must call init");
			return;
		}

		handler.initAnswerData(element, answerElement, questiontype);
		handler.buildAnswerElement();
	}

}
