/*
 * Looks up one question in a parsed answer document and pulls out pieces of it for the scorers.
 * Each lookup builds its XPath by replacing the ${elementID} placeholder in a template from
 * XPathConstants with the question id. It then reads the matched element: the answers text,
 * answer_text, analysis, the raw answers XML, or per-blank answer entries with their scores. When
 * the document root or the match is absent, the string lookups return "", the map lookups an empty
 * map, the spoken lookup "0" and the element lookup null.
 */
package com.up366.ismart.homework.logic.markservice.resolve;

import com.up366.ismart.homework.logic.markservice.bizmodel.AnswerResolveInputObj;
import com.up366.ismart.homework.logic.markservice.util.Validator;
import com.up366.ismart.homework.logic.markservice.util.XPathConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * 对xsh的answer的文档查询
 * @ClassName: AnswerResolve 
 *
 */

public class AnswerResolve {
	/**
	 * 找answers的值
	 * @Title: findElementIdInAnswerDoc 
	 */
	public static String findElementIdInAnswerDoc(String elementID,Element dataEle){
		String answers = "";
		if(Validator.isNotNull(dataEle)){
			// Only the first node matching the expanded template is used.
			Element pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
			if(Validator.isNotNull(pe)){
				answers=pe.elementTextTrim("answers");
			}
		}
		return answers;
	}
	/**
	 * 找answer_text
	 * @Title: findElementIdInAnswerDocAnswerText 
	 */
	public static String findElementIdInAnswerDocAnswerText(String elementID,Element dataEle){
		String answers = "";
		if(Validator.isNotNull(dataEle)){
			Element pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
			if(Validator.isNotNull(pe)){
				// Needs the matched element to have an answers child containing answer_text;
				// dom4j's element() returns null for a missing child, so either being absent
				// throws a NullPointerException.
				answers=pe.element("answers").element("answer_text").getTextTrim();
			}
		}
		return answers;
	}
	/**
	 * 查询答案的文档输入
	 * @Title: findElementIdInAnswerInput 
	 * @return
	 * Map<String,AnswerResolveInputObj>
	 */
	public static Map<String,AnswerResolveInputObj> findElementIdInAnswerInput(String elementID,Element dataEle){
		Map<String,AnswerResolveInputObj> answersmap = new HashMap<String,AnswerResolveInputObj>();
		if(Validator.isNotNull(dataEle)){
			// Uses the STU_INPUT template rather than Q_ELEMENT_ID, unlike the answers and
			// analysis lookups.
			Element pe = (Element) dataEle.selectSingleNode(XPathConstants.STU_INPUT.replace("${elementID}", elementID));
			if(Validator.isNotNull(pe)){
				List<Element> listele=pe.selectNodes("answer");
				if(Validator.isNotNull(listele) && listele.size()>0){
					for(Element ele:listele){
						AnswerResolveInputObj obj = new AnswerResolveInputObj();
						obj.setScore(ele.attributeValue("score"));
						obj.setText(ele.getTextTrim());
						// Entries are keyed by the id attribute, which is the key
						// inputQuestionType matches student blanks against; a repeated id keeps
						// only the last answer.
						answersmap.put(ele.attributeValue("id"), obj);
					}
				}
			}
		}
		return answersmap;
	}

	/**
	 * 查询答案的文档病句修改
	 * @Title: findElementIdInAnswerParaCorrect 
	 * @return
	 * Map<String,AnswerResolveInputObj>
	 */
	public static Map<String,AnswerResolveInputObj> findElementIdInAnswerParaCorrect(String elementID,Element dataEle){
		Map<String,AnswerResolveInputObj> answersmap = new HashMap<String,AnswerResolveInputObj>();
		if (Validator.isNotNull(dataEle)) {
			// Same extraction as findElementIdInAnswerInput; paraCorrectQuestionType reads only
			// the text and score of each entry.
			Element pe = (Element) dataEle.selectSingleNode(XPathConstants.STU_INPUT.replace("${elementID}", elementID));
			if(Validator.isNotNull(pe)){
				List<Element> listele=pe.selectNodes("answer");
				if(Validator.isNotNull(listele) && listele.size()>0){
					for(Element ele:listele){
						AnswerResolveInputObj obj = new AnswerResolveInputObj();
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
	 * 口语的第二步解析，返回第一个answer_score的值，没有则返回"0"
	 * @Title: findElementIdInAnswerSpoken 
	 * @return
	 * String
	 */
	public static String findElementIdInAnswerSpoken(String elementID,Element dataEle){
		Map<String,AnswerResolveInputObj> answersmap = new HashMap<String,AnswerResolveInputObj>();
		if(Validator.isNotNull(dataEle)){
			Element pe = (Element) dataEle.selectSingleNode(XPathConstants.STU_INPUT.replace("${elementID}", elementID));
			if(Validator.isNotNull(pe)){
				// Only the first answer_score element is read; when none exists the method falls
				// through to return "0".
				List<Element> listele=pe.selectNodes("answer_score");
				if(Validator.isNotNull(listele) && listele.size()>0){
					Iterator<Element> iterator = listele.iterator();
					if(iterator.hasNext()){
						Element ele = iterator.next();
						return ele.getTextTrim();
					}
				}
			}
		}
		return "0";
	}
	/**
	 * 找analysis
	 * @Title: findElementIdInAnalysisDoc 
	 */
	public static String findElementIdInAnalysisDoc(String elementID,Element dataEle){
		String answers = "";
		if(Validator.isNotNull(dataEle)){
			Element pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
			if(Validator.isNotNull(pe)){
				answers=pe.elementTextTrim("analysis");
			}
		}
		return answers;
	}
	/**
	 * 从errorid中找到正确的index
	 * @Title: findElementIdInErrorId 
	 * @return
	 * List<Element>
	 */
	public List<Element> findElementIdInErrorId(Element dataEle){
		List<Element> elelist=null;
		if(Validator.isNotNull(dataEle)){
			// Prints the id of each matched node's parent and returns the list, or null when
			// dataEle fails the check.
			elelist=dataEle.selectNodes(XPathConstants.ERROR_QUEST);
			if(Validator.isNotNull(elelist) && elelist.size()>0){
				for(Element ele:elelist){
					Element bbb=ele.getParent();
					System.out.println(bbb.attributeValue("id"));
				}
			}
		}
		return elelist;
	}
	/**
	 * 返回此节点的xml
	 * @Title: findElementIdInAnswerXml 
	 */
	public static String findElementIdInAnswerXml(String elementID,Element dataEle){
		String answers = "";
		if(Validator.isNotNull(dataEle)){
			Element pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
			if(Validator.isNotNull(pe)){
				// asXML serializes the answers element itself with its tag, attributes and
				// children, not just its text.
				answers=pe.element("answers").asXML();
			}
		}
		return answers;
	}
	public static Element findElementIdInElement(String elementID,Element dataEle){
        Element pe =null;
		if(Validator.isNotNull(dataEle)){
		    // Returns the whole question element so callers can read parts the other lookups do
		    // not cover.
		    pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
		}
		return pe;
	}
	public static void main(String[] args) {
		String answerData = "<?xml version='1.0' encoding='utf-8'?><elements><element id='4'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element></elements>";
		try {
		// Only parses the sample mark result; the returned element is discarded.
		ResolveCommon.parseText(answerData);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
}
