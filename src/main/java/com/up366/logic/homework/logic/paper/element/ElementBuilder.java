/*
 * Turns paper XML, from a file or a string, into a list of typed elements. It parses the XML into
 * dom4j elements and passes each one through a handler chain that tries question, then section,
 * then text, then caption. The first handler whose type attribute matches builds the object. An
 * element no handler accepts becomes null and is still added, so the list keeps one entry per
 * parsed element. If parsing yields null, the result is an empty list.
 */
package com.up366.logic.homework.logic.paper.element;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.paper.element.base.BaseElement;
import com.up366.logic.homework.logic.paper.element.base.BaseXmlHandler;
import com.up366.logic.homework.logic.paper.element.caption.CaptionHandler;
import com.up366.logic.homework.logic.paper.element.question.QuestionHandler;
import com.up366.logic.homework.logic.paper.element.section.SectionHandler;
import com.up366.logic.homework.logic.paper.element.text.TextHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class ElementBuilder {
	public static List<BaseElement> getElements(File file) {
		List<BaseElement> baseElements = new ArrayList<BaseElement>();
		List<Element> elements = XmlUtils.parseXml(file);
		// A new chain is built for every call, so no handler objects are shared between calls.
		BaseXmlHandler handler = getXmlHanlder();
		if (elements == null) {
			Logger.error("getElements error,file content is null");
			return baseElements;
		}
		for (int i = 0; i < elements.size(); i++) {
			// This may be null when no handler matches the element's type; the null is kept so
			// positions line up with the parsed elements.
			BaseElement element = handler.handleElementStr(elements.get(i));
			baseElements.add(element);
		}

		return baseElements;
	}

	public static List<BaseElement> getElements(String xmlData) {
		List<BaseElement> baseElements = new ArrayList<BaseElement>();
		List<Element> elements = XmlUtils.parseXml(xmlData);
		BaseXmlHandler handler = getXmlHanlder();
		if (elements == null) {
			Logger.error("getElements error,file content is null");
			return baseElements;
		}
		for (int i = 0; i < elements.size(); i++) {
			BaseElement element = handler.handleElementStr(elements.get(i));
			baseElements.add(element);
		}

		return baseElements;
	}

	/**
	 * Order sets priority: type "3" is checked first, then "2", "1" and "0". Caption is left
	 * without a next handler, so it ends the chain.
	 */
	private static BaseXmlHandler getXmlHanlder() {
		QuestionHandler qHandler = new QuestionHandler();
		SectionHandler sHandler = new SectionHandler();
		TextHandler tHandler = new TextHandler();
		CaptionHandler cHandler = new CaptionHandler();
		qHandler.setHandler(sHandler);
		sHandler.setHandler(tHandler);
		tHandler.setHandler(cHandler);
		return qHandler;
	}
}
