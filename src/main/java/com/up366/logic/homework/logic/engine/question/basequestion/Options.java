/*
 * One answer option parsed from an option element: its id, len and flag attributes plus its
 * trimmed text. compareTo sorts options by numeric id, then by flag. hasChoice is set only through
 * its setter.
 */
package com.up366.logic.homework.logic.engine.question.basequestion;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class Options implements Comparable<Options>{
    /** style:single,multi choice */
    private boolean hasChoice;

    private final String QNAME_ID = "id";
    private final String QNAME_LEN = "len";
    private final String QNAME_FLAG = "flag";

    private String id;
    private String text;
    private String len;
    /**
     * From the flag attribute, 0 when absent; a non-numeric value makes the constructor throw
     * NumberFormatException.
     */
    private int flag;

    /**
     * Leaves every field at its default: null strings, flag 0, hasChoice false.
     */
    public Options() {
    }

    public Options(Element option) {
        this.id = XmlUtils.getAttibuteValue(option, QNAME_ID);
        this.len = XmlUtils.getAttibuteValue(option, QNAME_LEN);
        this.flag = Integer.parseInt(XmlUtils.getAttibuteValue(option, QNAME_FLAG, "0"));
        this.text = filterCss(option.getTextTrim());
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    private String filterCss(String text) {
        if(!StringUtils.isEmptyOrNull(text)) {
            // Turns opaque white into transparent, e.g. color: rgb(255, 255, 255) becomes color:
            // rgba(255, 255, 255,0); the spacing must match exactly, so rgb(255,255,255) is left
            // as is.
            text = text.replaceAll("rgb\\(255, 255, 255\\)", "rgba(255, 255, 255,0)");
        }
        return text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLen() {
        return len;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public boolean isHasChoice() {
        return hasChoice;
    }

    public void setHasChoice(boolean hasChoice) {
        this.hasChoice = hasChoice;
    }


    @Override
    public int compareTo(Options another) {
        int currentId = 0;
        int anotherId = 0;
        // Ids compare as numbers, so id 10 sorts after id 9; if either id is null or not numeric,
        // the error is logged and 0 is returned, treating the pair as equal.
        try {
            currentId = Integer.parseInt(this.id);
            anotherId = Integer.parseInt(another.getId());
        } catch (Exception e) {
            Logger.error("parse error," + e.getMessage(), e);
            return 0;
        }

        // Equal ids are ordered by flag, smaller flag first.
        if (currentId < anotherId
                || (currentId == anotherId && this.flag < another.getFlag())) {
            return -1;
        } else if (currentId > anotherId
                || (currentId == anotherId && this.flag > another.getFlag())) {
            return 1;
        } else {
            return 0;
        }
    }
}
