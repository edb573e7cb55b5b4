/*
 * Fills a QaAnswer from a question element: the text of answers becomes the answer data, and each
 * pic under pictures becomes a Pictures entry with a url and a size. The picture list is set only
 * when a pictures element is present.
 */
package com.up366.logic.homework.logic.engine.answer.qa;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;

// <answers>My dream job is a woman?</answers>
// <pictures>
// <pic><url>/upload/201301/23/20130123142722291.png</url>
// <size>99</size>
// </pic>
// <pic><url>/upload/201301/23/20130123142753309.png</url>
// <size>137</size>
// </pic>
// </pictures>
public class QaAnswerHandler extends BaseAnswerHandler<QaAnswer> {
    @Override
    protected QaAnswer parseSpcialElement(Element element, QaAnswer answer) {

        answer.setData(XmlUtils.getElementText(element, Q_ANSWERS));
        Element picElement = element.element(Q_PICTURES);
        if (picElement != null) {
            List<Element> elements = picElement.elements(Q_PIC);
            if (elements != null) {
                List<QaAnswer.Pictures> pictures = new ArrayList<QaAnswer.Pictures>();
                for (Element e : elements) {
                    // Pictures is an inner class, so entries are made through this answer.
                    QaAnswer.Pictures pic = answer.new Pictures();
                    pic.setUrl(XmlUtils.getElementText(e, Q_URL));

                    String elementText = XmlUtils.getElementText(e, Q_SIZE,"0");

                    // Only text made entirely of digits is parsed: "137" gives 137, while "12.5"
                    // or "-3" fall back to 180; the lookup passes "0" as its default text.
                    if(isNumeric(elementText)) {
                        pic.setSize(Long.parseLong(elementText));
                    } else {
                        pic.setSize(180L);
                    }


                    pictures.add(pic);

                }
                answer.setPictures(pictures);
            }
        }

        return answer;
    }

    private final String Q_ANSWERS = "answers";
    private final String Q_PIC = "pic";
    private final String Q_URL = "url";
    private final String Q_SIZE = "size";
    private final String Q_PICTURES = "pictures";

    /**
     * Requires the whole string to be ASCII digits, so signs, decimal points and spaces give
     * false; the pattern is recompiled on each call.
     */
    public boolean isNumeric(String text) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(text);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
}
