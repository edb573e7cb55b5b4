/*
 * Base for the per-type answer parsers. parseElemnt creates an instance of the subclass's type
 * argument T by reflection and fills in the id attribute and analysis text that all answer types
 * share. It then hands the element to the subclass's parseSpcialElement for the fields of that
 * type.
 */
package com.up366.logic.homework.logic.engine.answer.base;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.lang.reflect.ParameterizedType;

import org.dom4j.Element;

public abstract class BaseAnswerHandler<T extends BaseAnswer> {

    public static final String ELEMENT_ID = "id";
    protected static final String ELE_ANSWERS = "answers";
    public static final String ELEMENT_ANALYSIS = "analysis";

    /**
     * 解析XML元素，解析出答案信息
     */
    public BaseAnswer parseElemnt(Element element) {
        BaseAnswer answerInfo = null;
        try {
            // typeClass reads T from the direct superclass declaration, so a handler must extend
            // BaseAnswerHandler with a concrete answer class that newInstance can build without
            // arguments.
            Class<?> cls = typeClass();
            answerInfo = (BaseAnswer) cls.newInstance();
        } catch (InstantiationException e) {
            Logger.error("parse Data must init question" + e.getMessage(), e);
            return null;
        } catch (IllegalAccessException e) {
            Logger.error("parse Data must init question" + e.getMessage(), e);
            return null;
        }

        // With a null element, the blank instance is still returned rather than null.
        if (element == null) {
            Logger.error("parseAnswerElement error,element is null");
        } else {
            try {
                // 解析id
                answerInfo.setId(XmlUtils.getAttibuteValue(element, ELEMENT_ID));

                // 解析analysis
                answerInfo.setAnalysis(XmlUtils.getElementText(element,
                        ELEMENT_ANALYSIS));

                // 解析特殊元素
                answerInfo = parseSpcialElement(element, (T) answerInfo);
            } catch (Exception e) {
                // On any parse failure the error is logged and the partly filled answer is
                // returned, keeping whatever id and analysis were already set.
                Logger.error("error " + e.getMessage(), e);
            }
        }
        return answerInfo;
    }

    /**
     * 取得T类型
     */
    private Class<BaseAnswer> typeClass() {
        return (Class<BaseAnswer>) ((ParameterizedType) (this.getClass()
                .getGenericSuperclass())).getActualTypeArguments()[0];
    }

    /**
     * 解析子类特殊元素
     */
    protected abstract T parseSpcialElement(Element element, T data);
}
