/*
 * Reads XML with dom4j from strings or files and writes documents back to disk. Every parser gets
 * its SAXReader from createSafeReader, which turns off external entities and external DTD loading.
 * Parse failures are caught, logged and turned into null or an empty list. getElementText and
 * getAttibuteValue fetch child text or attribute values with a fallback default; the element
 * handlers use the two-argument getElementText so that missing fields become empty strings.
 */
package com.up366.ismart.homework.logic.utils;

import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

//ps xml解析工具类
public class XmlUtils {
	/**
	 * 创建不解析外部实体的SAXReader
	 * @return SAXReader
	 */
	private static SAXReader createSafeReader() throws SAXException {
		// These are standard SAX and Xerces feature URIs; setFeature throws SAXException if the
		// underlying parser does not support one, and each caller's catch block treats that as a
		// parse failure.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader;
	}

	/**
	 * 判断Qname元素有没有出现
	 * @param element 父元素
	 * @param qName 子元素
	 * @return
	 */
	public static boolean checkElementIsExist(Element element,String qName){
		// A null parent is logged and reported as absent; otherwise only a direct child with that
		// name counts, not deeper descendants.
		boolean result = false;
		if (element == null) {
			Logger.error("element is Null");
			return result;
		}
		Element resultElement = element.element(qName);
		if (resultElement != null) {
			result = true;
		}
		return result;
	}
	
	/**
	 * 获取元素的text 属性
	 * @param element 元素
	 * @param qName 
	 * @return 如果没有返回空字符串
	 */
	public static String getElementText(Element element,String qName){
		return getElementText(element, qName, "");
	}
	
	/**
	 * 获取元素的text 属性
	 * @param element 元素
	 * @param qName 
	 * @return 如果没有,返回默认值
	 */
	public static String getElementText(Element element,String qName,String dValue){
		// Uses the first direct child with that name and trims its text. A missing child, a null
		// parent, or text that is empty after trimming yields dValue; for example, <no>  </no>
		// with default "0" returns "0".
		String result = dValue;
		if (checkElementIsExist(element, qName) ) {
			String data = element.element(qName).getTextTrim();
			if (!StringUtils.isEmptyOrNull(data)) {
				result = data;
			}
		}
		return result;
	}
	
	/**
	 * The element must be non-null, and a missing attribute returns null rather than a default.
	 */
	public static String getAttibuteValue(Element element,String qName){
		return element.attributeValue(qName);
	}
	
	
	/**
	 * Falls back to dValue when the attribute is absent or its value is rejected by
	 * StringUtils.isEmptyOrNull; unlike getElementText, the value is not trimmed.
	 */
	public static String getAttibuteValue(Element element,String qName,String dValue){
		String result = dValue;
		if (element.attribute(qName) != null) {
			String data = element.attributeValue(qName);
			if (!StringUtils.isEmptyOrNull(data)) {
				result = data;
			}
		}
		return result;
	}
	
	/**
	 * Xml 转 Xml Element
	 * @param xmlString ，xml的字符串
	 * @return 根元素
	 */
	public static Element parseXmlElement(String xmlString){
		Document document = null;
		Element resultElements = null;
		// Null or empty input is rejected before a reader is created, and the result is null.
		if (StringUtils.isEmptyOrNull(xmlString)) {
			Logger.error("parse  xml error,xml is null or 空串");
			return resultElements;
		}
		try {
			document = createSafeReader().read(new StringReader(xmlString));
			if (document == null) {
				return resultElements;
			}
		} catch (Exception e) {
			Logger.error("parse  xml error,error message:" + e.getMessage(),e);
			return resultElements;
		}
		// Returns the root element itself, whereas parseXml returns the root's children.
		resultElements = document.getRootElement();
		return resultElements;
	}
	
	/**
	 * Xml 转 Xml Eement
	 * @param xmlString ，xml的字符串
	 * @return 返回包含元素集合的List
	 */
	public static List<Element> parseXml(String xmlString){
		// The same empty list comes back for every failure, so callers cannot tell a parse error
		// from a root with no children.
		List<Element> resultElements = new ArrayList<Element>();
		Document document = null;
		if (StringUtils.isEmptyOrNull(xmlString)) {
			Logger.error("parse  xml error,xml is null or 空串");
			return resultElements;
		}
		try {
			document = createSafeReader().read(new StringReader(xmlString));
			if (document == null) {
				return resultElements;
			}
			Element roElement = document.getRootElement();
			// elements() gives only the root's direct children, in document order.
			resultElements = roElement.elements();
		} catch (Exception e) {
			Logger.error("parse  xml error,error message:" + e.getMessage(),e);
			return resultElements;
		}
		return resultElements;
	}

	/**
	 * xml文件 解析Element
	 * @param file,xml文件
	 * @return 包含元素的集合
	 */
	public static List<Element> parseXml(File file){
		List<Element> resultElements = new ArrayList<Element>();
		// A missing file is logged and yields an empty list without creating a reader.
		if (file == null || !file.exists()) {
			Logger.error("parse  xml error,file is null or file not exists,file: " + file);
			return resultElements;
		}
		SAXReader reader = null;
		Document document = null;
		try {
			reader = createSafeReader();
			document = reader.read(file);
			if (document == null) {
				Logger.error("parse  xml error,document is null");
				return resultElements;
			}
			Element roElement = document.getRootElement();
			resultElements = roElement.elements();
		} catch (Exception e) {
			Logger.error("parse  xml error:" +e.getMessage(),e);
			return resultElements;
		}
		return resultElements;
	}
	
	/**
	 * XML 转 真正的元素，并且他的元素是Root
	 * @param xmlString，xml的字符串
	 * @return Eement
	 */
	public static Element parseXmlBackRootElement(String xmlString){
		Document document = null;
		Element roElement = null;
		try {
			// There is no empty-input check here: a null string makes StringReader throw, and the
			// catch turns that, like malformed XML, into a logged null result. Unlike
			// parseXmlElement, the log entry omits the exception object.
			document = createSafeReader().read(new StringReader(xmlString));
			if (document == null) {
				return roElement;
			}
		} catch (Exception e) {
			Logger.error("parse  xml error,error message:" +e.getMessage());
			return roElement;
		}
		roElement = document.getRootElement();
		return roElement;
	}
	
	/**
	 * 读文件 转 真正的元素，并且他的元素是Root
	 * @param filePath,文件路径
	 * @return Eement
	 */
	public static Element parseFileBackRootElement(String filePath) {
		Document document = null;
		Element roElement = null;
		// filePath must be non-null, because new File(null) throws before the try block; a path to
		// a nonexistent file is logged and returns null.
		File file = new File(filePath);
		if (file == null || !file.exists()) {
			Logger.error("parse  xml error,file is null or file not exists,file: " + file);
			return roElement;
		}
		SAXReader reader = null;
		try {
			reader = createSafeReader();
			document = reader.read(file);
			if (document == null) {
				return roElement;
			}
		} catch (Exception e) {
			Logger.error("parse  xml error,error message:" +e.getMessage());
			return roElement;
		}
		roElement = document.getRootElement();
		return roElement;
	}
	
	/**
	 * 写入数据到xml文件
	 * @param document文档
	 * @param filePath 写入路径
	 * @return 是否写入成功
	 */
	public static boolean writeDataToXmlFile(Document document,String filePath){
		// Creates missing parent directories, then writes the document indented with four spaces,
		// with newlines and a UTF-8 encoding declaration. Only IOException is caught and turned
		// into false; closing the XMLWriter also closes the FileWriter.
		boolean success = true;
		FileWriter fileWriter = null;
		XMLWriter xmlWriter = null;
		try {
			File file = new File(filePath);
			File parentFile = file.getParentFile();
			// getParentFile() returns null for a bare file name, so filePath must include a
			// directory part.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			fileWriter = new FileWriter(filePath);
			OutputFormat xmlFormat = new OutputFormat();
			xmlFormat.setEncoding("UTF-8");
			xmlFormat.setNewlines(true);
			xmlFormat.setIndent(true);
			xmlFormat.setIndent("    ");
			xmlWriter = new XMLWriter(fileWriter,xmlFormat);
			xmlWriter.write(document);
			xmlWriter.close();
		} catch (IOException e) {
			success = false;
			Logger.error("writeDataToXmlFile error :" +e.getMessage(),e);
		}
		return success;
	}
	

}
