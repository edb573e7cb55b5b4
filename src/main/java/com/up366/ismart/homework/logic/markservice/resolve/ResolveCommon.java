/*
 * Turns XML text into a dom4j element tree. parseText builds a fresh reader through createReader
 * on each call and returns the document's root element, or null when the text fails
 * Validator.isNotNull.
 */
package com.up366.ismart.homework.logic.markservice.resolve;

import com.up366.ismart.homework.logic.markservice.util.Validator;

import java.io.StringReader;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 
 * @ClassName: ResolveCommon 
 *
 */
public class ResolveCommon {
	/**
	 * 将传入的字符串转换成element树，空串返回null
	 * @Title: parseText 
	 * @return
	 * Element
	 */
	public static Element parseText(String paperData) throws DocumentException{
		return Validator.isNotNull(paperData)? createReader().read(new StringReader(paperData)).getRootElement() : null;
	}
	private static SAXReader createReader() throws DocumentException{
		SAXReader reader = new SAXReader();
		try {
			// Turning off external general and parameter entities and external DTD loading keeps
			// the parser from reading any resource the document's DOCTYPE refers to.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// setFeature throws SAXException when the underlying parser does not recognise a
			// feature; wrapping it in DocumentException lets callers handle a single exception
			// type.
			throw new DocumentException(e.getMessage(), e);
		}
		return reader;
	}
	public static void main(String[] args) {
		try {
		// The sample input follows the elements/element/mark_data layout, with a result, score and
		// comment for each question.
		ResolveCommon.parseText("<?xml version='1.0' encoding='utf-8'?><elements><element id='3'><mark_data><result>1</result><score>2</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='4'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='6'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='8'><mark_data><result>1</result><score>2</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='14'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='19'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='20'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='22'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element></elements>");
		System.out.println("bbbbbbbbbbbbbbb");
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
}
