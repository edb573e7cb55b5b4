/*
 * Turns wrong-question XML into a paper document and a standard-answer document, each rooted at
 * "elements", and writes them to temp files. ParseWrongs reads one file per stored wrong note;
 * ParseSmiliarWrongs parses XML strings from a JSON array. Each question gets an "element" with
 * matching id and guid in both documents, built through WnElementBuilder.
 */
package com.up366.logic.homework.logic.wrongnote.elementParse;

import com.alibaba.fastjson.JSONArray;
import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.utils.WnFileUtils;
import com.up366.logic.homework.logic.utils.XmlUtils;
import com.up366.logic.homework.model.WrongNoteData;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 将错题xml整理成试卷xml和标准答案xml
 */
public class WrongNoteParse {

    public static void ParseWrongs(List<WrongNoteData> wrongnotes) {
        // A null or empty list returns before any file is written, so earlier temp files stay as
        // they were.
        if (wrongnotes == null || wrongnotes.size() == 0) {
            Logger.error("parseWrongs error, wrongnotes is " + wrongnotes);
            return;
        }

        Document paperDoc = DocumentHelper.createDocument();
        Element paperEles = paperDoc.addElement("elements");
        Document stardDoc = DocumentHelper.createDocument();
        Element stardEles = stardDoc.addElement("elements");

        for (WrongNoteData w : wrongnotes) {
            String filePath = WnFileUtils.getWrongQuestionXMLPath(w.getGuid(),
                    w.getQid());
            Logger.debug("WrongNoteData : filePath" + filePath);
            // An unreadable file is skipped entirely, so it adds an entry to neither document and
            // the two stay aligned.
            Element element = XmlUtils.parseFileBackRootElement(filePath);
            if (element == null)
                continue;


            // 1 equals BUILD_TYPE_SINGLE; a subs child switches the question to the combo handler.
            int bType = 1;
            if (element.element("subs") != null)
                bType = WnElementBuilder.BUILD_TYPE_COMBO;
            String questionId = XmlUtils.getElementText(element,
                    BaseElementHandler.Q_W_QUESTIONID);

            // The paper and answer entries are created in the same order, so the nth entry of each
            // describes the same question.
            Element paperDest = paperEles.addElement("element");
            paperDest.addAttribute("id", questionId);
            paperDest.addAttribute("guid", w.getGuid());
            // The note's qtype is only a fallback, used when the XML has no qtypeTemplateId.
            WnElementBuilder.buildPaperElement(bType, element, paperDest,
                    w.getQtype());

            Element stardDest = stardEles.addElement("element");
            stardDest.addAttribute("id", questionId);
            stardDest.addAttribute("guid", w.getGuid());
            WnElementBuilder.buildAnswerElement(bType, element, stardDest,
                    w.getQtype());

        }

        // Both files are written even if every note was skipped, giving an empty root.
        XmlUtils.writeDataToXmlFile(paperDoc, WnFileUtils.getWnPaperXMLTmpPath());
        XmlUtils.writeDataToXmlFile(stardDoc, WnFileUtils.getWnStandAnswerXMLTmpPath());
    }

    /**
     * All questions share one fallback qtype; array must not be null.
     */
    public static void ParseSmiliarWrongs(JSONArray array, int qtype) throws Exception {
        Document paperDoc = DocumentHelper.createDocument();
        Element paperEles = paperDoc.addElement("elements");
        Document stardDoc = DocumentHelper.createDocument();
        Element stardEles = stardDoc.addElement("elements");

        for (int i = 0; i < array.size(); i++) {
            Element element = XmlUtils.parseXmlBackRootElement(array.getString(i));
            if (element == null)
                continue;
            int bType = 1;
            if (element.element("subs") != null)
                bType = WnElementBuilder.BUILD_TYPE_COMBO;
            String questionId = XmlUtils.getElementText(element,
                    BaseElementHandler.Q_W_QUESTIONID);
            Element paperDest = paperEles.addElement("element");
            paperDest.addAttribute("id", questionId);
            // "no" stands in for the guid because these questions do not come from stored notes.
            paperDest.addAttribute("guid", "no");
            WnElementBuilder.buildPaperElement(bType, element, paperDest, qtype);

            Element stardDest = stardEles.addElement("element");
            stardDest.addAttribute("id", questionId);
            stardDest.addAttribute("guid", "no");
            WnElementBuilder.buildAnswerElement(bType, element, stardDest,
                    qtype);
        }
        XmlUtils.writeDataToXmlFile(paperDoc, WnFileUtils.getWnSmiliarPaperXMLTmpPath());
        XmlUtils.writeDataToXmlFile(stardDoc, WnFileUtils.getWnSmiliarStandAnswerXMLTmpPath());
    }

}
