/*
 * Turns an XML answer record into BaseAnswer objects keyed by question id. A static table maps
 * each question type code to the handler that parses an element of that type. getAnswers takes
 * either a file or an XML string and splits it into elements through XmlUtils. It then finds each
 * element's type in the caller's id-to-type map and lets the matching handler build the answer.
 * parseOneQuestionElement does the same for one element whose type code the caller already knows.
 */
package com.up366.logic.homework.logic.engine.answer;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;
import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.blank.BlankAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.correction.CorrectionAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.correction_new.CorrectionNewAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.drag.DragAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.line.LineAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.multi.MultiAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.noanswer.NoAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.oral.OralAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.qa.QaAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.sevenfive.SQFAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.single.SingleAnswerHandler;
import com.up366.logic.homework.logic.engine.answer.tf.TfAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class AnswerBuilder {

    /** Key为Type值 */
    private static Map<Integer, BaseAnswerHandler> handlerMap = new HashMap<Integer, BaseAnswerHandler>();

    static {
        // --Type: 1-单选题；2-多选题；3-判断题；4-填空题；5-改错题；6-连线题；7-问答题；8-拖拽题；
        handlerMap.put(1, new SingleAnswerHandler());
        handlerMap.put(2, new MultiAnswerHandler());
        handlerMap.put(3, new TfAnswerHandler());
        handlerMap.put(4, new BlankAnswerHandler());
        handlerMap.put(5, new CorrectionAnswerHandler());
        handlerMap.put(6, new LineAnswerHandler());
        handlerMap.put(7, new QaAnswerHandler());
        handlerMap.put(8, new DragAnswerHandler());
        // Codes 9, 12 and 13 all parse with OralAnswerHandler, each with its own instance.
        handlerMap.put(9, new OralAnswerHandler());
        handlerMap.put(12, new OralAnswerHandler());
        handlerMap.put(13, new OralAnswerHandler());

        // Codes 10 and 11 have their own handlers beyond the 1 to 8 listed above.
        handlerMap.put(10, new CorrectionNewAnswerHandler());
        handlerMap.put(11, new SQFAnswerHandler());

        // 组合题信息直接丢弃
        handlerMap.put(-1, new NoAnswerHandler());
        // Negative codes -1 to -4 each get a NoAnswerHandler, so such elements still find a
        // handler and are not logged as unknown.
        handlerMap.put(-2, new NoAnswerHandler());
        handlerMap.put(-3, new NoAnswerHandler());
        handlerMap.put(-4, new NoAnswerHandler());
    }

    /**
     * 根据作答文件获取试卷或练习的答题所有答案,结果Key为答题id，值为BaseAnswer的子类对象。
     *
     * @param quetionTypeMap 题目列表，Key为题目id，值为题目类型
     * @param file             作答文件
     * @return 作答信息Mapkey是题目id,value是答题信息
     */
    public static Map<String, BaseAnswer> getAnswers(Map<String, Integer> quetionTypeMap, File file){
        // A null or missing file gives an empty map, never null.
        Map<String, BaseAnswer> results = new HashMap<String, BaseAnswer>();
        if (file != null && file.exists()) {
            String data = FileHelper.getFullPathFile(file.getPath());
            // A file that is empty or lacks the text "elements" is overwritten on disk with an
            // empty elements root before parsing, so it yields no answers and its earlier content
            // is gone.
            if(StringUtils.isEmptyOrNull(data) || !data.contains("elements")){
                FileHelper.saveFullPathFile(file.getPath(), "<elements></elements>");
            }
            results = covertElementToMap(quetionTypeMap, XmlUtils.parseXml(file));
        }

        return results;
    }

    /**
     * 根据xml文本内容，解析获取试卷或练习的答题所有答案,结果Key为答题id，值为BaseAnswer的子类对象。
     */
    public static Map<String, BaseAnswer> getAnswers(Map<String, Integer> quetionTypeMap, String xmlString){
        // A null or empty string returns an empty map without calling the parser.
        return StringUtils.isEmptyOrNull(xmlString) ? (new HashMap<String, BaseAnswer>()) : covertElementToMap(quetionTypeMap, XmlUtils.parseXml(xmlString));
    }

    private static Map<String, BaseAnswer> covertElementToMap(Map<String, Integer> quetionTypeMap, List<Element> elements) {
        Map<String, BaseAnswer> results = new HashMap<String, BaseAnswer>();
        // A null element list from the parser yields an empty map.
        if (elements != null) {
            for (Element element : elements) {
                String eId = XmlUtils.getAttibuteValue(element, BaseAnswerHandler.ELEMENT_ID);
                // 根据题目类型获得元素解析handler
                BaseAnswerHandler handler = getHandler(eId, quetionTypeMap);
                // An element with no handler is skipped, and the loop goes on to the next element.
                if (handler == null) {
                    Logger.error("handler not find, element id is " + eId);
                    continue;
                }
                BaseAnswer answer = handler.parseElemnt(element);
                if (answer != null) {
                    // Keyed by the id the handler read from the element, so when two elements
                    // share an id only the later one is kept.
                    results.put(answer.getId(), answer);
                }
            }
        }
        return results;
    }

    /**
     * 解析一题答题信息结点
     *
     * @param quetionTypeCode 题目类型
     * @param element         答题结点xml文本
     */
    public static BaseAnswer parseOneQuestionElement(int quetionTypeCode, String element) {
        // Returns null if the XML has no root element or the type has no handler. As in
        // covertElementToMap, an unknown type is logged.
        BaseAnswer answer = null;
        Element elm = XmlUtils.parseXmlBackRootElement(element);
        if (elm != null) {
            // The code is looked up directly, with no fallback to type 1 as in getHandler.
            BaseAnswerHandler handler = handlerMap.get(quetionTypeCode);
            if (handler == null) {
                Logger.error("handler not find, type is " + quetionTypeCode);
            } else {
                answer = handler.parseElemnt(elm);
            }
        }
        return answer;
    }

    /**
     * 获得元素处理器handler
     */
    private static BaseAnswerHandler getHandler(String eId,
                                                Map<String, Integer> quetionTypeMap) {
        // An id missing from the map falls back to type 1, so an element whose id the caller did
        // not list is parsed by SingleAnswerHandler.
        Integer questionType = 1;
        if(quetionTypeMap.containsKey(eId)) {
            questionType = quetionTypeMap.get(eId);
        }

        // A type that is in the map but has no handler gives null, and the caller then logs and
        // skips that element.
        return handlerMap.get(questionType);
    }

}
