/*
 * Reads review pictures for QA questions from a mark_pic child of the mark element into two QaMark
 * lists. parseSpcialElement looks up mark_pic and passes it to getListByQName once for mix_pic and
 * once for over_pic. That helper turns each matching child into a MarkPic holding its id attribute
 * and trimmed text.
 */
package com.up366.ismart.homework.logic.engine.mark.qa;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class QaMarkHandler extends
        BaseMarkHandler<QaMark> {

    private final String Q_ID = "id";
    private final String Q_MIX_PIC = "mix_pic";
    private final String Q_OVER_PIC = "over_pic";
    private final String Q_MARK_PIC = "mark_pic";

    @SuppressWarnings("unchecked")
    @Override
    protected void parseSpcialElement(Element element, QaMark markData) {

        // 读取批阅图片信息
        Element markPicElement = element.element(Q_MARK_PIC);

        // Without mark_pic neither setter runs, so both lists keep whatever QaMark already held.
        if (markPicElement != null) {
            markData.setMixList(getListByQName(markPicElement, markData, Q_MIX_PIC));
            markData.setOverList(getListByQName(markPicElement, markData, Q_OVER_PIC));
        }
    }

    @SuppressWarnings("unchecked")
    private List<QaMark.MarkPic> getListByQName(
            Element element, QaMark markData, String qName) {
        List<Element> overPicElements = element.elements(qName);
        List<QaMark.MarkPic> markPics = new ArrayList<QaMark.MarkPic>();
        // An element with no matching children yields an empty list, never null.
        if (overPicElements != null && overPicElements.size() > 0) {
            for (Element e : overPicElements) {
                // MarkPic is an inner class, so it is created through the owning QaMark. For
                // example, <over_pic id="7"> p.png </over_pic> gives id 7 and url p.png.
                QaMark.MarkPic markPic = markData.new MarkPic();
                markPic.setId(e.attributeValue(Q_ID));
                markPic.setUrl(e.getTextTrim());
                markPics.add(markPic);
            }
        }
        return markPics;
    }
}
