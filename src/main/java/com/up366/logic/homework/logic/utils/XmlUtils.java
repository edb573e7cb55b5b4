/*
 * Wraps dom4j to parse XML from strings or files into a root element or the root's direct
 * children. It also reads child text and attributes with fallbacks and writes a Document to disk.
 * Every parse goes through createReader, which turns off external entities and external DTD
 * loading. Failures are logged and returned as null, an empty list or false rather than thrown.
 * parseXmlElement also rewrites the first quoted value containing =, ? or & with SpecialCharUtils
 * placeholders, which recoverSpecialChar maps back.
 */
package com.up366.logic.homework.logic.utils;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

@SuppressWarnings("unchecked")
public class XmlUtils {
    /**
     * Reluctant match: the shortest span between two double quotes. In <?xml version="1.0"?> it
     * matches "1.0".
     */
    private static final Pattern pattern = Pattern.compile("\".*?\"");

    // 创建不解析外部实体的 SAXReader
    private static SAXReader createReader() {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // An unsupported feature is only logged. The reader is still returned with that parser
            // default in place.
            Logger.warn("xml reader feature not supported: " + e.getMessage());
        }
        return reader;
    }

    public static boolean checkElementIsExist(Element element, String qName) {
        if (element == null) {
            Logger.error("element is Null");
            return false;
        }
        if (element.element(qName) != null) {
            return true;
        }
        return false;
    }

    public static String getElementText(Element element, String qName) {
        return getElementText(element, qName, "");
    }

    public static String getElementText(Element element, String qName, String defaultValue) {
        // A missing child, a null element, or text that is empty after trimming all yield the
        // default. For example, <a>  </a> gives the default.
        if (checkElementIsExist(element, qName)) {
            String data = element.element(qName).getTextTrim();
            if (!StringUtils.isEmptyOrNull(data)) {
                return data;
            }
        }
        return defaultValue;
    }

    public static String getAttibuteValue(Element element, String qName) {
        // With no null check, a null element throws. A missing attribute returns null.
        return element.attributeValue(qName);
    }

    public static String getAttibuteValue(Element element, String qName, String dValue) {
        // The default is returned when the attribute is absent or empty. Unlike element text, the
        // value is not trimmed.
        if (element.attribute(qName) != null) {
            String data = element.attributeValue(qName);
            if (!StringUtils.isEmptyOrNull(data)) {
                return data;
            }
        }
        return dValue;
    }

    public static Element parseXmlElement(String xmlString) {
        Document document = null;
        if (StringUtils.isEmptyOrNull(xmlString)) {
            Logger.error("parse  xml error,xml is null or 空串");
            return null;
        }
        try {
            Matcher m = pattern.matcher(xmlString);
            // find runs once, so only the first quoted segment is examined.
            if (m.find()) {
                String text = m.group();
                if (text.contains("=") || text.contains("?") || text.contains("&")){
                    String res = SpecialCharUtils.replaceSpecialChar(text);
                    // String.replace is literal and covers every occurrence of that quoted text.
                    // For example, "a=b" becomes "a【DENHAO】b".
                    xmlString = xmlString.replace(text,res);
                }
            }
            document = createReader().read(new StringReader(xmlString));
            if (document == null) {
                return null;
            }
        } catch (Exception e) {
            Logger.error("parse  xml error,error message:" + e.getMessage(), e);
            return null;
        }
        return document.getRootElement();
    }

    public static List<Element> parseXml(String xmlString) {
        List<Element> elements = new ArrayList<>();
        if (StringUtils.isEmptyOrNull(xmlString)) {
            Logger.warn("parse  xml error,xml is null or 空串");
            return elements;
        }
        try {
            Document document = createReader().read(new StringReader(xmlString));
            if (document == null) {
                return elements;
            }
            // Only the root's direct children are returned. On an exception the assignment is
            // skipped and the empty list stays.
            elements = document.getRootElement().elements();
        } catch (Exception e) {
            Logger.error("parse  xml error,error message:" + e.getMessage(), e);
        }
        return elements;
    }

    public static List<Element> parseXml(File file) {
        List<Element> elements = new ArrayList<>();
        if (null == file || !file.exists()) {
            Logger.error("parse  xml error,file is null or file not exists,file: " + file);
            return elements;
        }
        try {
            SAXReader reader = createReader();
            Document document = reader.read(file);
            if (document == null) {
                Logger.error("parse  xml error,document is null");
                return elements;
            }
            elements = document.getRootElement().elements();
        } catch (Exception e) {
            Logger.error("parse  xml error:" + e.getMessage(), e);
        }
        return elements;
    }

    public static Element parseXmlBackRootElement(String xmlString) {
        try {
            // Unlike parseXmlElement there is no empty check and no placeholder rewriting. A null
            // string fails inside the try and yields null.
            Document document = createReader().read(new StringReader(xmlString));
            if (document == null) {
                return null;
            }
            return document.getRootElement();
        } catch (Exception e) {
            Logger.error("parse  xml error,error message:" + e.getMessage());
        }
        return null;
    }

    public static Element parseFileBackRootElement(String filePath) {
        // A null filePath throws here, outside the try. A missing file yields null.
        File file = new File(filePath);
        if (null == file || !file.exists()) {
            Logger.error("parse  xml error,file is null or file not exists,file: " + file);
            return null;
        }
        try {
            SAXReader reader = createReader();
            Document document = reader.read(file);
            if (document == null) {
                return null;
            }
            return document.getRootElement();
        } catch (Exception e) {
            Logger.error("parse  xml error,error message:" + e.getMessage());
        }
        return null;
    }

    public static boolean writeDataToXmlFile(Document document, String filePath) {
        try {
            File file = new File(filePath);
            File parentFile = file.getParentFile();
            // A path without a parent directory throws NullPointerException, which the IOException
            // catch does not handle. If mkdirs fails, FileWriter raises an IOException and the
            // method returns false.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            FileWriter fileWriter = new FileWriter(filePath);
            OutputFormat xmlFormat = new OutputFormat();
            xmlFormat.setEncoding("UTF-8");
            xmlFormat.setNewlines(true);
            xmlFormat.setIndent(true);
            // This sets a four-space indent string after indenting has been switched on.
            xmlFormat.setIndent("    ");
            // XMLWriter 指定输出文件以及格式
            XMLWriter xmlWriter = new XMLWriter(fileWriter, xmlFormat);
            xmlWriter.write(document);
            // 写入到磁盘
            xmlWriter.close();
            return true;
        } catch (IOException e) {
            Logger.error("writeDataToXmlFile error :" + e.getMessage(), e);
        }
        return false;
    }
}
