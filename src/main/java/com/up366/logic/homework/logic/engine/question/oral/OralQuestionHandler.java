/*
 * Reads the oral question's attachment element into the question. It stores the whole element as
 * XML text, the baseurl text, and one NetData per netdata child, each holding its content text and
 * its trimmed netfile names.
 */
package com.up366.logic.homework.logic.engine.question.oral;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * @ClassName: OralQuestionHandler
 * @Description: 口语题处理器 (types 9, 12, 13). The attachment element is kept whole as XML text
 * (part B reads its standard answers from it); baseurl names the folder of the scoring files, and
 * each netdata element gives a content text and its netfile names.
 */
public class OralQuestionHandler extends BaseQuestionHandler<OralQuestion> {
	private final String QNAME_ATTACHMENT = "attachment";
	private final String QNAME_BASEURL = "baseurl";
	private final String QNAME_NETDATA = "netdata";
	private final String QNAME_CONTENT = "content";
	private final String QNAME_NETFILE = "netfile";

	@SuppressWarnings("unchecked")
	@Override
	protected void parsePaperSpcailData(Element qElement, OralQuestion q) {
		Element attachment = qElement.element(QNAME_ATTACHMENT);
		// A question without an attachment element returns early, leaving attachment, baseurl and
		// netDatas on q untouched.
		if (attachment == null) {
			return;
		}
		q.setAttachment(attachment.asXML());
		q.setBaseurl(XmlUtils.getElementText(attachment, QNAME_BASEURL));
		List<OralQuestion.NetData> netDatas = new ArrayList<OralQuestion.NetData>();
		// elements(name) returns direct children only, so netdata nested deeper is not read. With
		// none present, netDatas is set to an empty list rather than left unset.
		List<Element> netEles = attachment.elements(QNAME_NETDATA);
		for (Element e : netEles) {
			// NetData is an inner class of OralQuestion, so it must be created through the
			// question instance.
			OralQuestion.NetData data = q.new NetData();
			data.setContent(XmlUtils.getElementText(e, QNAME_CONTENT));
			List<String> netfiles = new ArrayList<String>();
			List<Element> fileEles = e.elements(QNAME_NETFILE);
			for (Element f : fileEles) {
				// getTextTrim strips both ends and collapses inner whitespace, so a netfile of "
				// a  b " is stored as "a b".
				netfiles.add(f.getTextTrim());
			}
			data.setNetfiles(netfiles);
			netDatas.add(data);
		}
		q.setNetDatas(netDatas);
	}
}
