/*
 * Parses a marking XML string into MarkData objects keyed by question id. For each element from
 * XmlUtils.parseXml, its id is looked up in the caller's question-type map, the type number picks
 * a handler from a static registry, and that handler reads the element's marks.
 */
package com.up366.logic.homework.logic.engine.mark;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;
import com.up366.logic.homework.logic.engine.mark.base.MarkData;
import com.up366.logic.homework.logic.engine.mark.blank.BlankMarkHandler;
import com.up366.logic.homework.logic.engine.mark.correction.CorrectionMarkHandler;
import com.up366.logic.homework.logic.engine.mark.correctionnew.CorrectionNewMarkHandler;
import com.up366.logic.homework.logic.engine.mark.drag.DragMarkHandler;
import com.up366.logic.homework.logic.engine.mark.line.LineMarkHandler;
import com.up366.logic.homework.logic.engine.mark.multi.MultiMarkHandler;
import com.up366.logic.homework.logic.engine.mark.oral.OralMarkHandler;
import com.up366.logic.homework.logic.engine.mark.qa.QaMarkHandler;
import com.up366.logic.homework.logic.engine.mark.sevenfive.SevenFiveMarkHandler;
import com.up366.logic.homework.logic.engine.mark.single.SingleMarkHandler;
import com.up366.logic.homework.logic.engine.mark.tf.TfMarkHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class MarkBuilder {

    /**
     * Type number to handler, filled only by the static block and read afterwards; types 9, 12 and
     * 13 each get their own OralMarkHandler, and an unlisted type such as 14 has none.
     */
    private static Map<Integer, BaseMarkHandler> handlerMap = new HashMap<Integer, BaseMarkHandler>();

    static {
        handlerMap.put(1, new SingleMarkHandler());
        handlerMap.put(2, new MultiMarkHandler());
        handlerMap.put(4, new BlankMarkHandler());
        handlerMap.put(5, new CorrectionMarkHandler());
        handlerMap.put(8, new DragMarkHandler());
        handlerMap.put(6, new LineMarkHandler());
        handlerMap.put(9, new OralMarkHandler());
        handlerMap.put(3, new TfMarkHandler());
        handlerMap.put(7, new QaMarkHandler());
        handlerMap.put(11, new SevenFiveMarkHandler());
        handlerMap.put(10, new CorrectionNewMarkHandler());
        handlerMap.put(12, new OralMarkHandler());
        handlerMap.put(13, new OralMarkHandler());
    }

    /**
     * Returns an empty map for a null or empty string. Elements without a handler are logged with
     * the whole XML and skipped; the rest are stored by the id their MarkData reports, so a later
     * duplicate id replaces an earlier one.
     */
    public static Map<String, MarkData> getMarkDatas(
            Map<String, Integer> quetionTypeMap, String xmlString) {
        Map<String, MarkData> results = new HashMap<String, MarkData>();
        if (!StringUtils.isEmptyOrNull(xmlString)) {
            List<Element> innerElements = XmlUtils.parseXml(xmlString);
            for (Element element : innerElements) {
                String eId = XmlUtils.getAttibuteValue(element, "id");
                BaseMarkHandler handler = getHandler(eId, quetionTypeMap);
                if (handler == null) {
                    Logger.error("getMarkHandler is null,id " + eId
                            + " xmlString :" + xmlString);
                } else {
                    MarkData answer = handler.parseElement(element);
                    // The MarkData id stays null when an element has no mark_data children, so
                    // such elements share the HashMap's null key.
                    if (answer != null)
                        results.put(answer.getId(), answer);
                }
            }
        }

        return results;
    }

    private static BaseMarkHandler getHandler(String eId,
                                              Map<String, Integer> quetionTypeMap) {
        // Ids missing from the map default to type 1: with {q1=4}, q1 gets BlankMarkHandler and q2
        // gets SingleMarkHandler; a mapped null value finds no handler.
        Integer questionType = 1;
        if (quetionTypeMap.containsKey(eId))
            questionType = quetionTypeMap.get(eId);
        return handlerMap.get(questionType);
    }
}
