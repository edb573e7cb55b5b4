/*
 * Parses paper XML, from a file or from a string, into BaseElement objects by passing each element
 * from XmlUtils.parseXml to a handler chain. Each call builds a fresh chain: question first, then
 * section, text and caption, each linked to the next by setHandler. Both overloads log and return
 * an empty list when parsing gives null. Otherwise they return one result per parsed element, in
 * order.
 */
package com.up366.ismart.homework.logic.paper.element;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.paper.element.base.BaseElement;
import com.up366.ismart.homework.logic.paper.element.base.BaseXmlHandler;
import com.up366.ismart.homework.logic.paper.element.caption.CaptionHandler;
import com.up366.ismart.homework.logic.paper.element.question.QuestionHandler;
import com.up366.ismart.homework.logic.paper.element.section.SectionHandler;
import com.up366.ismart.homework.logic.paper.element.text.TextHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class ElementBuilder {


    public static List<BaseElement> getElements(File file) {
        List<BaseElement> baseElements = new ArrayList<>();
        List<Element> elements = XmlUtils.parseXml(file);
        // A new chain on each call, so no handler state is shared between calls.
        BaseXmlHandler handler = getXmlHanlder();

        if (elements == null) {
            Logger.error("getElements error,file content is null");
        } else {
            for (int i = 0; i < elements.size(); i++) {
                // The result is added without a check, so the list keeps one entry for each parsed
                // element.
                BaseElement e = handler.handleElementStr(elements.get(i));
                baseElements.add(e);
            }
        }
        return baseElements;
    }

    /**
     * Same as the File overload but parses XML text directly.
     */
    public static List<BaseElement> getElements(String xmlData) {
        List<BaseElement> baseElements = new ArrayList<>();
        List<Element> elements = XmlUtils.parseXml(xmlData);
        BaseXmlHandler handler = getXmlHanlder();

        if (elements == null) {
            Logger.error("getElements error,file content is null");
        } else {
            for (int i = 0; i < elements.size(); i++) {
                BaseElement e = handler.handleElementStr(elements.get(i));
                baseElements.add(e);
            }
        }
        return baseElements;
    }


    // 处理链：question -> section -> text -> caption
    private static BaseXmlHandler getXmlHanlder() {
        QuestionHandler qHandler = new QuestionHandler();
        SectionHandler sHandler = new SectionHandler();
        TextHandler tHandler = new TextHandler();
        CaptionHandler cHandler = new CaptionHandler();

        qHandler.setHandler(sHandler);
        sHandler.setHandler(tHandler);
        tHandler.setHandler(cHandler);

        // Only the head of the chain is returned; callers reach the other handlers through its
        // links.
        return qHandler;
    }


}
