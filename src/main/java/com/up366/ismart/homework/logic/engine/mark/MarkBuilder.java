/*
 * Turns a marking XML string into MarkData keyed by question id. Each top-level element is routed
 * by its id attribute: the caller's map gives the question type, the static table picks the
 * handler for that type, and the handler's parseElement builds the MarkData. One handler instance
 * per type is created once and shared by every call.
 */
package com.up366.ismart.homework.logic.engine.mark;

import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;
import com.up366.ismart.homework.logic.engine.mark.base.MarkData;
import com.up366.ismart.homework.logic.engine.mark.blank.BlankMarkHandler;
import com.up366.ismart.homework.logic.engine.mark.correction.CorrectionMarkHandler;
import com.up366.ismart.homework.logic.engine.mark.correctionnew.CorrectionNewMarkHandler;
import com.up366.ismart.homework.logic.engine.mark.drag.DragMarkHandler;
import com.up366.ismart.homework.logic.engine.mark.line.LineMarkHandler;
import com.up366.ismart.homework.logic.engine.mark.multi.MultiMarkHandler;
import com.up366.ismart.homework.logic.engine.mark.oral.OralMarkHandler;
import com.up366.ismart.homework.logic.engine.mark.qa.QaMarkHandler;
import com.up366.ismart.homework.logic.engine.mark.sevenfive.SevenFiveMarkHandler;
import com.up366.ismart.homework.logic.engine.mark.single.SingleMarkHandler;
import com.up366.ismart.homework.logic.engine.mark.tf.TfMarkHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class MarkBuilder {
    /**
     * Types 1 to 11 are registered; any other type number gets null from get, which getMarkDatas
     * logs and skips.
     */
    private static Map<Integer, BaseMarkHandler> handlerMap = new HashMap<Integer, BaseMarkHandler>();

    // question type -> mark handler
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
    }


    public static Map<String, MarkData> getMarkDatas(Map<String, Integer> quetionTypeMap,
                                                     String xmlString) {
        Map<String, MarkData> results = new HashMap<String, MarkData>();
        // A null or empty string returns an empty map without any parsing.
        if (StringUtils.isEmptyOrNull(xmlString)) {
            return results;
        }
        List<Element> elements = XmlUtils.parseXml(xmlString);
        for (Element element : elements) {
            String eId = XmlUtils.getAttibuteValue(element, BaseMarkHandler.ELE_ID);
            BaseMarkHandler handler = getHandler(eId, quetionTypeMap);
            if (handler == null) {
                // The element is skipped, and the whole XML string goes to the log for context.
                Logger.error("getMarkHandler is null,id " + eId + " xmlString :" + xmlString);
            } else {
                MarkData answer = handler.parseElement(element);
                if (answer != null) {
                    // Entries are keyed by the id the handler read, so a repeated id replaces the
                    // earlier entry, and a MarkData whose id was never set lands under the null
                    // key.
                    results.put(answer.getId(), answer);
                }
            }
        }
        return results;
    }

    // unknown ids fall back to the single-choice handler
    private static BaseMarkHandler getHandler(String eId,
                                              Map<String, Integer> quetionTypeMap) {
        // An id mapped to 7 gets QaMarkHandler; one mapped to 12 or to null gets no handler.
        // quetionTypeMap must not be null because containsKey is called on it.
        Integer questionType = 1;
        if (quetionTypeMap.containsKey(eId)) {
            questionType = quetionTypeMap.get(eId);
        }
        return handlerMap.get(questionType);
    }

}
