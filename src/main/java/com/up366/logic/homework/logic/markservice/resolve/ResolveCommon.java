/*
 * Turns XML text into a dom4j root Element for the resolve classes. parseText reads the string
 * with a SAXReader whose entity resolver answers every external entity or DTD request with empty
 * input, so the document is built from the string alone. Input that Validator.isNotNull rejects
 * gives null instead of an element, and malformed XML surfaces as DocumentException.
 */
package com.up366.logic.homework.logic.markservice.resolve;

import com.up366.logic.homework.logic.markservice.util.Validator;

import java.io.StringReader;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ResolveCommon {

    /**
     * 将Xml文本解析成Element对象
     *
     * @param paperData Xml原文
     * @return
     * @throws DocumentException
     */
    public static Element parseText(String paperData) throws DocumentException {
        Element element;
        if (Validator.isNotNull(paperData)) {
            SAXReader reader = new SAXReader();
            // 不加载外部实体和外部DTD
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // Only the root element is kept, and callers reach the rest of the document through
            // it.
            element = reader.read(new StringReader(paperData)).getRootElement();
        } else {
            element = null;
        }
        return element;
    }

    /**
     * Parses a sample of marking results, each element holding result, score and comment, and
     * prints a marker line once parsing succeeds.
     */
    public static void main(String[] arge) {
        try {

            String answerData = "<?xml version='1.0' encoding='utf-8'?><elements><element id='3'><mark_data><result>1</result><score>2</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='4'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='6'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='8'><mark_data><result>1</result><score>2</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='14'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='19'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='20'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element> <element id='22'><mark_data><result>2</result><score>0</score><comment><![CDATA[ ]]></comment></mark_data></element></elements>";
            ResolveCommon.parseText(answerData);
            System.out.println("bbbbbbbbbbbbbbb");
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
}
