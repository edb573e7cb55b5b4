/*
 * Template for parsing one question: parseData creates an empty question of the subclass's generic
 * type by reflection, copies the shared attributes and child texts from the element's XML, then
 * calls parsePaperSpcailData so the subclass can read kind-specific data. Subclasses are driven
 * only through parseData, and the hook runs last, after questionType and questionText are set.
 */
package com.up366.logic.homework.logic.engine.question.basequestion;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.engine.question.HwQuestionType;
import com.up366.logic.homework.logic.paper.element.base.BaseElement;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.lang.reflect.ParameterizedType;

import org.dom4j.Element;

public abstract class BaseQuestionHandler<T extends BaseQuestion> {
    private static final String QNAME_ATTR_GUID = "guid";
    private final String QNAME_ATTR_ID = "id";
    private final String QNAME_QUESTION_TEXT = "question_text";
    private final String QNAME_QUESTION_NO = "question_no";
    private final String QNAME_QUESTION_SCORE = "question_score";
    public static final String QNAME_QUESTION_TYPE = "question_type";
    private final String QNAME_QUESTION_KIND = "question_kind";
    private final String QNAME_REF_QUESTION_ID = "ref_question_id";
    private final String QNAME_REF_SECTION_ID = "ref_section_id";
    private final String QNAME_REF_SUB_ID = "ref_sub_id";
    private final String QNAME_KNOWLEDGE = "knowledge";

    /**
     * Returns null, after logging, when the question class cannot be instantiated, e.g. when it is
     * abstract or its no-argument constructor is not accessible.
     */
    public BaseQuestion parseData(BaseElement element) {
        BaseQuestion question = null;
        try {
            Class<?> type = typeClass();
            question = (BaseQuestion)type.newInstance();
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
     * 通过子类的泛型参数获取试题类型
     * @return
     */
    private Class<BaseQuestion> typeClass(){
        // Reads the first type argument of the runtime class's direct superclass: for X extends
        // BaseOptionsQuestionHandler<Y> that is Y. If the direct superclass is not parameterized,
        // the cast throws ClassCastException, which parseData does not catch.
        return ((Class)(((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0]));
    }

    private BaseQuestion parseData(BaseElement baseElement, BaseQuestion question) {
        Element element = baseElement.getElement();
        question.setGuid(XmlUtils.getAttibuteValue(element, QNAME_ATTR_GUID));
        question.setQuestionId(XmlUtils.getAttibuteValue(element, QNAME_ATTR_ID));

        question.setQuestionText(XmlUtils.getElementText(element, QNAME_QUESTION_TEXT).replaceAll("&#39;", "'"));
        question.setQuestionNo(XmlUtils.getElementText(element, QNAME_QUESTION_NO));
        question.setQuestionScore(XmlUtils.getElementText(element, QNAME_QUESTION_SCORE));
        // A missing question_type gives 0; non-numeric text throws NumberFormatException to the
        // caller.
        question.setQuestionType(Integer.parseInt(XmlUtils.getElementText(element, QNAME_QUESTION_TYPE, "0")));
        question.setQuestionKind(XmlUtils.getElementText(element, QNAME_QUESTION_KIND));
        question.setRefQuestionId(XmlUtils.getElementText(element, QNAME_REF_QUESTION_ID));
        question.setRefSectionId(XmlUtils.getElementText(element, QNAME_REF_SECTION_ID));
        question.setRefSubId(XmlUtils.getElementText(element, QNAME_REF_SUB_ID));
        question.setKnowledge(XmlUtils.getElementText(element, QNAME_KNOWLEDGE));

        // Needs the type set above; for non-oral questions the attribute media="media" in the text
        // becomes media="audio", while oral text keeps it.
        if (!isOral(question.getQuestionType()) && !StringUtils.isEmptyOrNull(question.getQuestionText())) {
            question.setQuestionText(question.getQuestionText().replaceAll("media=\\\"media\\\"", "media=\\\"audio\\\""));
        }

        // The cast to T holds because the instance was created from T's own class in typeClass.
        parsePaperSpcailData(element, (T)question);

        return question;
    }

    private boolean isOral(int quesType) {
        if (quesType == HwQuestionType.Q_TYPE_ORAL
                || quesType == HwQuestionType.Q_TYPE_ORAL_PART_B
                || quesType == HwQuestionType.Q_TYPE_ORAL_PART_C) {
            return true;
        }
        return false;
    }

    protected abstract void parsePaperSpcailData(Element element, T baseQuestion);
}
