/*
 * Selects question elements from a parsed paper with dom4j XPath. The three list selectors differ
 * only in which XPathConstants expression they run relative to element, while
 * findElementIdInQuestionDoc fetches one question by id.
 */
package com.up366.logic.homework.logic.markservice.resolve;

import com.up366.logic.homework.logic.markservice.util.Validator;
import com.up366.logic.homework.logic.markservice.util.XPathConstants;

import java.util.List;

import org.dom4j.Element;

public class PaperResolve {


    /**
     * Unlike the id lookup below, these selectors do no check on element, so a null element
     * throws.
     */
    public static List<Element> selectNodesAll(Element element){
        return element.selectNodes(XPathConstants.Q_OBJECT_ALL);
    }

    public static List<Element> selectNodes(Element element){
        return element.selectNodes(XPathConstants.Q_OBJECT);
    }

    public static List<Element> selectNodesZhu(Element element){
        return element.selectNodes(XPathConstants.Q_SUBJECTIVE);
    }


    /**
     * 针对题目ID，解析试卷Document中对应的Element
     *
     * @param elementID
     * @param dataEle   要解析的Element
     * @return
     */
    public static Element findElementIdInQuestionDoc(String elementID, Element dataEle) {
        Element pe = null;
        if (Validator.isNotNull(dataEle)) {
            pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
        }
        return pe;
    }

}
