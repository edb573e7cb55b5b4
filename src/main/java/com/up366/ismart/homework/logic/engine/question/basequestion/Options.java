/*
 * One choice of a question, built from an option element's id, len and flag attributes and its
 * trimmed text, with white text colour made transparent. compareTo orders choices by numeric id
 * and then by flag, so a list of them can be sorted. A non-numeric id makes compareTo treat the
 * two options as equal.
 */
package com.up366.ismart.homework.logic.engine.question.basequestion;

import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class Options implements Comparable<Options> {

	private final String QNAME_ID = "id";
	private final String QNAME_LEN = "len";
	private final String QNAME_FLAG = "flag";

	private String id;
	private String len;
	private String text;
	private int flag;

	public Options(Element option) {
		id = XmlUtils.getAttibuteValue(option, QNAME_ID);
		len = XmlUtils.getAttibuteValue(option, QNAME_LEN);
		// A missing flag counts as 0. A non-numeric flag makes the constructor throw
		// NumberFormatException.
		flag = Integer.parseInt(XmlUtils.getAttibuteValue(option, QNAME_FLAG, "0"));
		text = filterCss(option.getTextTrim());
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	private String filterCss(String text) {
		if (!StringUtils.isEmptyOrNull(text)) {
			// Only the exact spelling "rgb(255, 255, 255)" is matched. It becomes the same colour
			// with zero alpha; other spacings are left unchanged.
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

	@Override
	public int compareTo(Options another) {
		try {
			int cid = Integer.parseInt(id);
			int aid = Integer.parseInt(another.getId());
			// Worked cases: ids "2" and "2" with flags 0 and 1 give -1; ids "3" and "2" give 1;
			// equal ids and flags give 0. If either id fails to parse, the exception is logged and
			// the result is 0.
			if (cid < aid || (cid == aid && flag < another.getFlag()))
				return -1;
			else if (cid > aid || flag > another.getFlag()) {
				return 1;
			}
		} catch (Exception e) {
			Logger.error("parse error," + e.getMessage(), e);
		}
		return 0;

	}
}
