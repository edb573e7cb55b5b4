/*
 * Turns answer XML into BaseAnswer objects keyed by answer id. A static table maps question type
 * codes to handlers. Both getAnswers overloads parse the XML into elements, look up each element's
 * type by its id attribute in the caller's map, and let the matching handler build the answer.
 * parseOneQuestionElement instead parses one element with a type the caller gives. Empty or
 * missing input yields an empty map, not null.
 */
package com.up366.ismart.homework.logic.engine.answer;

import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswer;
import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.blank.BlankAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.correction.CorrectionAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.correction_new.CorrectionNewAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.drag.DragAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.line.LineAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.multi.MultiAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.noanswer.NoAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.oral.OralAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.qa.QaAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.sevenfive.SQFAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.single.SingleAnswerHandler;
import com.up366.ismart.homework.logic.engine.answer.tf.TfAnswerHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 答案处理类,获取答案的各种接口
 * 支持以xml文件或者xml字符串两种方式建立试题BaseAnswer初始数据
 * 
 */
public class AnswerBuilder {
	// 题型Handler
	private static Map<Integer, BaseAnswerHandler> handlerMap = new HashMap<Integer, BaseAnswerHandler>();

	static {
		// One handler instance per code is created once here and reused for every parse.
		handlerMap.put(1, new SingleAnswerHandler());
		handlerMap.put(2, new MultiAnswerHandler());
		handlerMap.put(3, new TfAnswerHandler());
		handlerMap.put(4, new BlankAnswerHandler());
		handlerMap.put(5, new CorrectionAnswerHandler());
		handlerMap.put(6, new LineAnswerHandler());
		handlerMap.put(7, new QaAnswerHandler());
		handlerMap.put(8, new DragAnswerHandler());
		handlerMap.put(9, new OralAnswerHandler());
		handlerMap.put(10, new CorrectionNewAnswerHandler());
		handlerMap.put(11, new SQFAnswerHandler());

		// Codes -1 to -4 all map to NoAnswerHandler, each with its own instance.
		handlerMap.put(-1, new NoAnswerHandler());
		handlerMap.put(-2, new NoAnswerHandler());
		handlerMap.put(-3, new NoAnswerHandler());
		handlerMap.put(-4, new NoAnswerHandler());
	}

	public static Map<String, BaseAnswer> getAnswers(Map<String, Integer> quetionTypeMap, File xmlFile) {
		Map<String, BaseAnswer> results = new HashMap<String, BaseAnswer>();
		// A null or nonexistent file gives an empty map without calling XmlUtils.
		if (xmlFile != null && xmlFile.exists()) {
			List<Element> elements = XmlUtils.parseXml(xmlFile);
			results = covertElementToMap(quetionTypeMap, elements);
		}
		return results;
	}

	public static Map<String, BaseAnswer> getAnswers(Map<String, Integer> quetionTypeMap, String xmlString) {
		return (StringUtils.isEmptyOrNull(xmlString)) ? new HashMap<String, BaseAnswer>()
				: covertElementToMap(quetionTypeMap, XmlUtils.parseXml(xmlString));
	}

	/**
	 * 将所有answer的element转换为对象，并存入到map中
	 * 
	 * @param quetionTypeMap
	 * @param elements
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private static Map<String, BaseAnswer> covertElementToMap(final Map<String, Integer> quetionTypeMap,
			final List<Element> elements) {
		// Elements with the same answer id overwrite one another, so the last one parsed wins.
		Map<String, BaseAnswer> results = new HashMap<String, BaseAnswer>();
		if (elements != null) {
			for (Element element : elements) {
				String eId = XmlUtils.getAttibuteValue(element, BaseAnswerHandler.ELEMENT_ID);

				// A type code with no registered handler is logged and its element is skipped.
				BaseAnswerHandler handler = getHandler(eId, quetionTypeMap);
				if (handler == null) {
					Logger.error("handler not find, eId is " + eId);
					continue;
				}
				BaseAnswer answer = handler.parseElemnt(element);
				// A null from the handler, as when its answer class cannot be instantiated, is
				// left out of the result.
				if (answer != null) {
					results.put(answer.getId(), answer);
				}
			}
		}

		return results;
	}

	/**
	 * 快速解析
	 * 
	 * @param type
	 * @param xmlElement
	 * @return
	 */
	public static BaseAnswer parseOneQuestionElement(final int type, final String xmlElement) {

		BaseAnswer answer = null;
		// Unlike getAnswers, the type comes straight from the caller with no default, so an
		// unparseable string or an unknown type gives null.
		Element element = XmlUtils.parseXmlBackRootElement(xmlElement);
		if (element != null) {
			BaseAnswerHandler handler = handlerMap.get(type);
			if (handler == null) {
				Logger.error("handler not find, type is " + type);
			} else {
				answer = handler.parseElemnt(element);
			}
		}

		return answer;
	}

	@SuppressWarnings("rawtypes")
	private static BaseAnswerHandler getHandler(final String eId, final Map<String, Integer> quetionTypeMap) {
		// Ids missing from quetionTypeMap default to type 1, so an eId "q9" absent from the map is
		// parsed by SingleAnswerHandler. quetionTypeMap must be non-null.
		Integer questionType = 1;
		if (quetionTypeMap.containsKey(eId)) {
			questionType = quetionTypeMap.get(eId);
		}
		return handlerMap.get(questionType);
	}
}
