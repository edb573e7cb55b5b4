/*
 * Shared base for handlers that pull media img tags out of a MediaData's text. Subclasses find
 * tags with getMetcher, turn each matched tag into a dom4j Element with covertToElement, and read
 * attributes named by the constants here.
 */
package com.up366.logic.homework.logic.engine.media.base;

import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.engine.page.MediaData;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;

public abstract class BaseMediaHandler {
    protected static final String Q_URL = "url";
    protected static final String Q_GUID = "guid";
    public abstract void parseMediaText(MediaData mediaData);

    protected Element covertToElement(String imgStr){
        // A null return here is what callers log and skip as a failed tag.
        if (StringUtils.isEmptyOrNull(imgStr)) return  null;
        if (imgStr.contains("</img>")) return  XmlUtils.parseXmlElement(imgStr);
        // A tag with no closing tag is made well-formed before parsing, e.g. <img media="audio"
        // url="a"/> becomes <img media="audio" url="a"></img>.
        return  XmlUtils.parseXmlElement(imgStr.replaceAll("/>", ">") + "</img>");
    }

    /**
     * Compiles the expression anew on every call and returns a matcher positioned at the start of
     * text.
     */
    protected Matcher getMetcher(String rex, String text){
        Pattern pattern = Pattern.compile(rex);
        return pattern.matcher(text);
    }
}
