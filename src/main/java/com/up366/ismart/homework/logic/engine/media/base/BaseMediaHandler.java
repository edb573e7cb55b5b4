/*
 * Base for handlers that each take one kind of media tag out of a text. A subclass finds the tags
 * with getMetcher, turns each match into a dom4j element with covertToElement, and implements
 * parseMediaText.
 */
package com.up366.ismart.homework.logic.engine.media.base;

import com.up366.common.utils.StringUtils;
import com.up366.ismart.homework.logic.engine.page.MediaData;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;

public abstract class BaseMediaHandler {

	protected  static final String Q_GUID = "guid";
	protected static final String Q_URL = "url";
	
	protected Element covertToElement(String imgStr){
		if(StringUtils.isEmptyOrNull(imgStr)){
			return null;
		}
		if(imgStr.contains("</img>")){
			return XmlUtils.parseXmlElement(imgStr);
		}
		// A self-closing tag such as <img guid="a"/> becomes <img guid="a"></img>. A tag left
		// open, such as <img guid="a">, just gets </img> added so it parses.
		return XmlUtils.parseXmlElement(imgStr.replaceAll("/>", ">")+"</img>");
	}
	
	protected Matcher getMetcher(String rex,String text){
		Pattern p = Pattern.compile(rex);
		Matcher m = p.matcher(text);
		return m;
	}
	
	public abstract void parseMediaText(MediaData data);
}
