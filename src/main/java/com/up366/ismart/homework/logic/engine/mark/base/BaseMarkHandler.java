/*
 * Builds a MarkData from one question element, with one mark object per "mark_data" child. The
 * mark class comes from the subclass's generic type argument and is created by reflection. The
 * shared fields are filled here, and then the subclass hook parseSpcialElement reads any
 * type-specific content into the same object.
 */
package com.up366.ismart.homework.logic.engine.mark.base;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public abstract class BaseMarkHandler<T extends BaseMark> {
    public static final String ELE_ID;
    protected static final String ELE_MARK_DATA;
    protected static final String ELE_MARK_COMMENT;
    protected static final String ELE_MARK_TEXT;
    protected static final String ELE_MARK_RESULT;
    protected static final String ELE_MARK_SCORE;

    static {
        ELE_ID = "id";
        ELE_MARK_DATA = "mark_data";
        ELE_MARK_COMMENT = "comment";
        ELE_MARK_TEXT = "mark_text";
        ELE_MARK_RESULT = "result";
        ELE_MARK_SCORE = "score";
    }


    public MarkData parseElement(Element element) {
        MarkData result = new MarkData();
        // Each early exit returns a MarkData with neither an id nor a mark list.
        if (element == null) {
            Logger.error("parseAnswerElement error,element is null");
            return result;
        }

        // This trial instance checks that the mark class can be created before the loop relies on
        // it; the loop replaces the object on its first pass.
        BaseMark markData = getObject();
        if (markData == null) {
            return result;
        }

        List<Element> markElements = element.elements(ELE_MARK_DATA);
        if (markElements == null || markElements.size() == 0) {
            return result;
        }

        List<BaseMark> marks = new ArrayList<BaseMark>();
        result.setId(XmlUtils.getAttibuteValue(element, ELE_ID));
        for (Element markElemnt : markElements) {
            markData = getObject();
            markData.setId(XmlUtils.getAttibuteValue(markElemnt, ELE_ID));
            markData.setMarkText(XmlUtils.getElementText(markElemnt, ELE_MARK_TEXT));
            markData.setResult(XmlUtils.getElementText(markElemnt, ELE_MARK_RESULT));
            // A missing score is read as "0"; non-numeric text makes Double.parseDouble throw and
            // ends the parse.
            markData.setScore(Double.parseDouble(XmlUtils.getElementText(markElemnt, ELE_MARK_SCORE, "0")));
            markData.setComment(XmlUtils.getElementText(markElemnt, ELE_MARK_COMMENT));
            // The hook runs last, so it sees and may overwrite the shared fields.
            parseSpcialElement(markElemnt, (T) markData);
            marks.add(markData);
        }
        result.setMarkList(marks);
        return result;
    }

    // creates an instance of the concrete mark type T via reflection
    private BaseMark getObject() {
        Class<?> cls = null;
        BaseMark markData = null;
        try {
            cls = typeClass();
            markData = (BaseMark) cls.newInstance();
        } catch (Exception e) {
            Logger.error("parseElement" + e.getMessage(), e);
        }
        return markData;
    }

    private Class<BaseMark> typeClass() {
        // This works only when the runtime class extends BaseMarkHandler directly with a concrete
        // argument; for example, BlankMarkHandler yields BlankMark.class. For a deeper subclass,
        // the cast to ParameterizedType throws, and getObject logs the exception and returns null.
        Type type = getClass().getGenericSuperclass();
        ParameterizedType pType = (ParameterizedType) type;
        return (Class<BaseMark>) pType.getActualTypeArguments()[0];
    }

    protected abstract void parseSpcialElement(Element element, T markData);
}
