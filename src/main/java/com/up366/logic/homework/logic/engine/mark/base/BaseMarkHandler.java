/*
 * Reads marking results: parseElement creates, by reflection, one instance of the subclass's type
 * argument per mark_data child, fills the fields shared by all marks, then calls the subclass
 * hook. It returns a MarkData in every case, empty when the element is null or nothing can be
 * built.
 */
package com.up366.logic.homework.logic.engine.mark.base;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public abstract class BaseMarkHandler<T extends BaseMark> {

    public MarkData parseElement(Element element) {
        MarkData result = null;
        if (element == null) {
            Logger.error("parseAnswerElement error,element is null");
            result = new MarkData();
        } else {
            result = new MarkData();
            BaseMark markData = getObject();

            // The first instance is only a probe: if reflection fails the result stays empty; the
            // question id is set only when mark_data children exist.
            if (markData != null) {
                List<Element> markElements = element.elements(ELE_MARK_DATA);
                if (markElements != null && markElements.size() != 0) {
                    List<BaseMark> marks = new ArrayList<BaseMark>();
                    result.setId(XmlUtils.getAttibuteValue(element, ELE_ID));
                    for (Element markElemnt : markElements) {

                        markData = getObject();
                        markData.setId(XmlUtils.getAttibuteValue(markElemnt, ELE_ID));
                        markData.setMarkText(XmlUtils.getElementText(markElemnt, ELE_MARK_TEXT));
                        markData.setResult(XmlUtils.getElementText(markElemnt, ELE_MARK_RESULT));
                        // Missing score text defaults to "0"; non-numeric text makes
                        // Double.parseDouble throw out of parseElement.
                        markData.setScore(Double.parseDouble(XmlUtils.getElementText(markElemnt, ELE_MARK_SCORE, "0")));
                        markData.setComment(XmlUtils.getElementText(markElemnt, ELE_MARK_COMMENT));

                        // Common fields are set first, so the hook may read or overwrite them; the
                        // cast holds because getObject instantiates T's class.
                        parseSpcialElement(markElemnt, (T) markData);
                        marks.add(markData);
                    }
                    result.setMarkList(marks);
                }
            }
        }

        return result;
    }

    private BaseMark getObject() {
        BaseMark markData = null;
        try {
            Class<?> cls = typeClass();

            markData = (BaseMark) cls.newInstance();
        } catch (Exception e) {
            Logger.error("parseElement" + e.getMessage(), e);
        }
        return markData;
    }


    @SuppressWarnings("unchecked")
    private Class<BaseMark> typeClass() {
        // T comes from the generic superclass, so the handler must directly extend BaseMarkHandler
        // with a concrete type that has an accessible no-argument constructor; otherwise getObject
        // logs the failure and returns null.
        return (Class<BaseMark>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
    }

    protected abstract void parseSpcialElement(Element element,
                                               T markData);

    public static final String ELE_ID = "id";

    protected static final String ELE_MARK_DATA = "mark_data";
    protected static final String ELE_MARK_TEXT = "mark_text";
    protected static final String ELE_MARK_RESULT = "result";
    protected static final String ELE_MARK_SCORE = "score";
    protected static final String ELE_MARK_COMMENT = "comment";
}
