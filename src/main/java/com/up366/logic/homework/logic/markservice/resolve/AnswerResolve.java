/*
 * Static lookups that pull one question's data out of dom4j XML that has already been parsed:
 * standard answers, analysis text, line-match answers and a student's submitted answers. Each
 * lookup builds an XPath by substituting elementID for the ${elementID} placeholder in an
 * XPathConstants template. It takes the first node that matches and reads a child or attribute
 * from it. Question documents are searched through Q_ELEMENT_ID and student input through
 * STU_INPUT. No state is shared between calls; callers pass an element already parsed, such as the
 * root returned by ResolveCommon.parseText.
 */
package com.up366.logic.homework.logic.markservice.resolve;

import com.up366.logic.homework.logic.engine.answer.line.LineAnswer;
import com.up366.logic.homework.logic.engine.answer.line.LineAnswerHandler;
import com.up366.logic.homework.logic.markservice.bizmodel.AnswerResolveInputObj;
import com.up366.logic.homework.logic.markservice.util.Validator;
import com.up366.logic.homework.logic.markservice.util.XPathConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;

public class AnswerResolve {

    /**
     * 针对题目ID，解析标准答案中相关部分
     *
     * @param elementID
     * @param dataEle   要解析的Element
     * @return
     */

    public static String findElementIdInAnswerDoc(String elementID, Element dataEle) {
        // Starts empty, so a rejected dataEle or an unmatched question yields ""; a matched
        // question with no answers child yields null instead, because elementTextTrim returns null
        // for a missing child.
        String answers = "";
        if (Validator.isNotNull(dataEle)) {
            // elementID is substituted verbatim for the placeholder, and selectSingleNode keeps
            // only the first matching node.
            Element pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
            if (Validator.isNotNull(pe)) {
                answers = pe.elementTextTrim("answers");
            }
        }
        return answers;
    }

    //得到answer_text
    public static String findElementIdInAnswerDocAnswerText(String elementID, Element dataEle) {
        String answers = "";
        if (Validator.isNotNull(dataEle)) {
            Element pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
            if (Validator.isNotNull(pe)) {
                // An answer_text child wins; otherwise the trimmed text of every answer child is
                // joined with commas, e.g. answers "A" and "B" build "A,B," and the trailing comma
                // is then cut to give "A,B".
                if (pe.element("answers").element("answer_text") != null) {
                    answers = pe.element("answers").element("answer_text").getTextTrim();
                } else {
                    List<Element> els = pe.element("answers").elements("answer");
                    for (Element e : els) {
                        answers += e.getTextTrim() + ",";
                    }
                    // With no answer children the string stays empty and the cut is skipped.
                    if (answers.length() > 1)
                        answers = answers.substring(0, answers.length() - 1);
                }
            }
        }
        return answers;
    }


    //得到lineSpecial
    public static LineAnswer findLineSpecial(String elementID, Element dataEle) {
        // Returned unchanged when dataEle is rejected or the question is not found, so callers get
        // an empty LineAnswer rather than null.
        LineAnswer answer = new LineAnswer();
        if (Validator.isNotNull(dataEle)) {
            Element pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
            if (Validator.isNotNull(pe)) {
                LineAnswerHandler handler = new LineAnswerHandler();
                // Hands the whole question element, not only its answers child, to
                // LineAnswerHandler and casts its result.
                answer = (LineAnswer) handler.parseElemnt(pe);
            }
        }
        return answer;
    }


    /**
     * 针对题目ID，解析学生答题输入中相关部分,主要处理answer标签中的内容
     *
     * @param elementID
     * @param dataEle   要解析的Element
     * @return
     */
    public static Map<String, AnswerResolveInputObj> findElementIdInAnswerInput(String elementID, Element dataEle) {
        // Keyed by each answer's id attribute: an answer without an id goes under the null key,
        // and a repeated id keeps only the last answer read. The map stays empty when the input or
        // its answers are absent.
        Map<String, AnswerResolveInputObj> answersmap = new HashMap<String, AnswerResolveInputObj>();
        if (Validator.isNotNull(dataEle)) {
            Element pe = (Element) dataEle.selectSingleNode(XPathConstants.STU_INPUT.replace("${elementID}", elementID));
            if (Validator.isNotNull(pe)) {
                List<Element> listele = pe.selectNodes("answer");
                if (Validator.isNotNull(listele) && listele.size() > 0) {
                    for (Element ele : listele) {
                        AnswerResolveInputObj obj = new AnswerResolveInputObj();
                        // Score is kept as the raw attribute string, null when the attribute is
                        // missing, while the text is trimmed.
                        obj.setScore(ele.attributeValue("score"));
                        obj.setText(ele.getTextTrim());
                        answersmap.put(ele.attributeValue("id"), obj);
                    }
                }
            }
        }
        return answersmap;
    }

    /**
     * 针对题目ID，解析学生答题输入中相关部分,主要处理answer标签中的内容(段落改错)
     *
     * @param elementID
     * @param dataEle   要解析的Element
     * @return
     */
    public static Map<String, AnswerResolveInputObj> findElementIdInAnswerParaCorrect(String elementID, Element dataEle) {
        // Same lookup as findElementIdInAnswerInput, but each answer's desc attribute is also
        // copied for paragraph correction.
        Map<String, AnswerResolveInputObj> answersmap = new HashMap<String, AnswerResolveInputObj>();
        if (Validator.isNotNull(dataEle)) {
            Element pe = (Element) dataEle.selectSingleNode(XPathConstants.STU_INPUT.replace("${elementID}", elementID));
            if (Validator.isNotNull(pe)) {
                List<Element> listele = pe.selectNodes("answer");
                if (Validator.isNotNull(listele) && listele.size() > 0) {
                    for (Element ele : listele) {
                        AnswerResolveInputObj obj = new AnswerResolveInputObj();
                        obj.setScore(ele.attributeValue("score"));
                        obj.setDesc(ele.attributeValue("desc"));
                        obj.setText(ele.getTextTrim());
                        answersmap.put(ele.attributeValue("id"), obj);
                    }
                }
            }
        }
        return answersmap;
    }

    /*
     * 流利的口头表达中的拒绝回答
     */
    public static String findElementIdInAnswerSpoken(String elementID, Element dataEle) {
        HashMap<String, AnswerResolveInputObj> answersmap = new HashMap<String, AnswerResolveInputObj>();
        if (Validator.isNotNull(dataEle)) {
            Element pe = (Element) dataEle.selectSingleNode(XPathConstants.STU_INPUT.replace("${elementID}", elementID));
            if (Validator.isNotNull(pe)) {
                // Reads the answer_rejcetscore children of the student's input for this question;
                // the first one's trimmed text is returned at once, so any later ones are ignored.
                List<Element> listele = pe.selectNodes("answer_rejcetscore");
                if (Validator.isNotNull(listele) && listele.size() > 0) {
                    Iterator<Element> iterator = listele.iterator();
                    while (iterator.hasNext()) {
                        Element ele = iterator.next();
                        return ele.getTextTrim();
                    }
                }
            }
        }
        // "0" is the fallback when dataEle is rejected, the question has no input, or no
        // answer_rejcetscore child exists.
        return "0";
    }

    /**
     * 针对题目ID，解析解析答案中相关部分
     *
     * @param elementID
     * @param dataEle   要解析的Element
     * @return
     */
    public static String findElementIdInAnalysisDoc(String elementID, Element dataEle) {
        String answers = "";
        if (Validator.isNotNull(dataEle)) {
            Element pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
            if (Validator.isNotNull(pe)) {
                // Null when the question has no analysis child; "" when the question itself is not
                // found.
                answers = pe.elementTextTrim("analysis");
            }
        }
        return answers;
    }

    /**
     * Instance method, unlike the others here: returns every node matching ERROR_QUEST under
     * dataEle, or null if dataEle is rejected, and prints each match's parent id to standard
     * output.
     */
    public List<Element> findElementIdInErrorId(Element dataEle) {
        List<Element> elelist = null;
        if (Validator.isNotNull(dataEle)) {
            elelist = dataEle.selectNodes(XPathConstants.ERROR_QUEST);
            if (Validator.isNotNull(elelist) && elelist.size() > 0) {
                for (Element ele : elelist) {
                    Element bbb = ele.getParent();
                    System.out.println(bbb.attributeValue("id"));
                }
            }
        }
        return elelist;
    }

    /**
     * 针对题目ID，解析标准答案中相关部分
     *
     * @param elementID
     * @param dataEle   要解析的Element
     * @return
     */

    public static String findElementIdInAnswerXml(String elementID, Element dataEle) {
        String answers = "";
        if (Validator.isNotNull(dataEle)) {
            Element pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
            if (Validator.isNotNull(pe)) {
                // asXML serialises the answers element itself, its tags included, not just its
                // text.
                answers = pe.element("answers").asXML();
            }
        }
        return answers;
    }

    /**
     * 针对题目ID，解析对应的Element
     *
     * @param elementID
     * @param dataEle   要解析的Element
     * @return
     */
    public static Element findElementIdInElement(String elementID, Element dataEle) {
        // Returns the first matching question element, or null when dataEle is rejected or nothing
        // matches.
        Element pe = null;
        if (Validator.isNotNull(dataEle)) {
            pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
        }
        return pe;
    }

    /**
     * Parses an inline sample marking document and discards the root; a parse failure is printed
     * rather than rethrown.
     */
    public static void main(String[] arge) {
        String answerData = "<?xml version='1.0' encoding='utf-8'?><elements><element id='4'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element></elements>";
        try {
            ResolveCommon.parseText(answerData);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
}
