/*
 * Selects question elements from a parsed paper document. It returns all questions, objective ones
 * or subjective ones through fixed XPath expressions, or one question by id through the
 * ${elementID} template.
 */
package com.up366.ismart.homework.logic.markservice.resolve;

import com.up366.ismart.homework.logic.markservice.util.Validator;
import com.up366.ismart.homework.logic.markservice.util.XPathConstants;

import java.util.List;

import org.dom4j.Element;

/**
 * 对xsh的paper的文档查询
 * @ClassName: PaperResolve 
 *
 */
public class PaperResolve {
	/**
	 * 查询所有数据
	 * @Title: selectNodesAll 
	 * @return
	 * List<Element>
	 */
	public static List<Element> selectNodesAll(Element dataEle){		
		// No check on dataEle here, so callers must pass a parsed root: null throws a
		// NullPointerException, unlike findElementIdInQuestionDoc, which returns null.
		return dataEle.selectNodes(XPathConstants.Q_OBJECT_ALL);
	}
	/**
	 * 查询客观题
	 * @Title: selectNodes 
	 * @return
	 * List<Element>
	 */
	public static List<Element> selectNodes(Element dataEle){		
		return dataEle.selectNodes(XPathConstants.Q_OBJECT);
	}
	/**
	 * 查询主观题
	 * @Title: selectNodesZhu 
	 * @return
	 * List<Element>
	 */
	public static List<Element> selectNodesZhu(Element dataEle){
		return dataEle.selectNodes(XPathConstants.Q_SUBJECTIVE);
	}
	/**
	 * 根据questionid查询相应的题目
	 * @Title: findElementIdInQuestionDoc 
	 * @return
	 * Element
	 */
	public static Element findElementIdInQuestionDoc(String elementID,Element dataEle){
		Element pe=null;
		if(Validator.isNotNull(dataEle)){
			pe = (Element) dataEle.selectSingleNode(XPathConstants.Q_ELEMENT_ID.replace("${elementID}", elementID));
		}
		return pe;
	}
}
