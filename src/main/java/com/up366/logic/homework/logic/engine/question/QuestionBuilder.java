/*
 * Turns a paper's elements into question objects, one per element and in the same order.
 * getQuestions walks the list and hands each element to covertEleToQuestion, which resolves a type
 * code and dispatches to the handler registered for it in a static map. The map and its handler
 * instances are built once when the class loads and are shared by every call, while the handlers
 * do the actual XML parsing.
 */
package com.up366.logic.homework.logic.engine.question;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionHandler;
import com.up366.logic.homework.logic.engine.question.blank.BlankQuestionHandler;
import com.up366.logic.homework.logic.engine.question.caption.CaptionQuestionHandler;
import com.up366.logic.homework.logic.engine.question.correction.CorrectionQuestionHandler;
import com.up366.logic.homework.logic.engine.question.correction_new.CorrectionNewQuestionHandler;
import com.up366.logic.homework.logic.engine.question.drag.DragQuestionHandler;
import com.up366.logic.homework.logic.engine.question.line.LineQuestionHandler;
import com.up366.logic.homework.logic.engine.question.multi.MultiQuestionHandler;
import com.up366.logic.homework.logic.engine.question.oral.OralQuestionHandler;
import com.up366.logic.homework.logic.engine.question.qa.QAQuestionHandler;
import com.up366.logic.homework.logic.engine.question.section.SectionQuestionHandler;
import com.up366.logic.homework.logic.engine.question.sevenfive.SQFQuestionHandler;
import com.up366.logic.homework.logic.engine.question.single.SingleQuestionHandler;
import com.up366.logic.homework.logic.engine.question.text.TextQuestionHandler;
import com.up366.logic.homework.logic.engine.question.tf.TFQuestionHandler;
import com.up366.logic.homework.logic.paper.element.base.BaseElement;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//将试卷的element转换成对应的question。
public class QuestionBuilder {
    /**
     * Keyed by HwQuestionType codes; filled only by the static block below and read by
     * covertEleToQuestion.
     */
    private static Map<Integer, BaseQuestionHandler> handlerMap = new HashMap<>();

    static {
        // Element codes -1, -3 and -2 are keys directly; -4 has no entry because it is resolved to
        // a question type before lookup.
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
        // Part B and Part C reuse oral parsing through separate handler instances; each parsed
        // question keeps its own question_type, so the parts stay distinguishable.
        handlerMap.put(HwQuestionType.Q_TYPE_ORAL_PART_B, new OralQuestionHandler());
        handlerMap.put(HwQuestionType.Q_TYPE_ORAL_PART_C, new OralQuestionHandler());
    }

    /**
     * Never returns null: null or empty input logs an error and yields an empty list.
     */
    public static List<BaseQuestion> getQuestions(List<BaseElement> elements) {
        List<BaseQuestion> questions = new ArrayList<>();
        if (elements == null || elements.size() == 0) {
            Logger.error("paper's element is null");
        } else {
            for (BaseElement element : elements) {
                // Null results are added, not skipped, so index i of the result matches element i
                // of the input.
                questions.add(covertEleToQuestion(element));
            }
        }
        return questions;
    }

    private static BaseQuestion covertEleToQuestion(BaseElement element) {
        BaseQuestion question = null;
        if (element == null) {
            Logger.error("covertData error,element is null");
        } else {
            int elementType = element.getElementType();
            // A question element carries its real kind in a question_type child, e.g. -4 with
            // question_type 3 dispatches to the TF handler; a missing child gives 0, which has no
            // handler, and non-numeric text throws NumberFormatException out of getQuestions.
            if (HwQuestionType.Q_TYPE_ELEMENT_QUESTION == elementType) {
                elementType = Integer.parseInt(XmlUtils.getElementText(element.getElement(), "question_type", "0"));
            }
            
            BaseQuestionHandler handler = handlerMap.get(elementType);
            if (handler == null) {
                Logger.error("not supported question type : " + elementType);
            } else {
                // May still be null if the handler cannot instantiate its question class.
                question = handler.parseData(element);
            }
        }
        return question;
    }

}
