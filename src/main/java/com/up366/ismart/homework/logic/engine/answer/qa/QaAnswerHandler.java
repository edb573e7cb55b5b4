/*
 * Reads a question-and-answer response from an XML element. The text of its "answers" child
 * becomes the answer data, and each "pic" under an optional "pictures" child becomes a Pictures
 * entry holding that picture's url and size.
 */
package com.up366.ismart.homework.logic.engine.answer.qa;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswerHandler;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class QaAnswerHandler extends BaseAnswerHandler<QaAnswer> {
	private final String Q_PIC = "pic";
	private final String Q_URL = "url";
	private final String Q_SIZE = "size";
	private final String Q_PICTURES = "pictures";

	@Override
	protected QaAnswer parseSpcialElement(Element element, QaAnswer qaAnswer) {
		qaAnswer.setData(XmlUtils.getElementText(element, "answers"));
		//图片解析
		Element picsElement = element.element(Q_PICTURES);
		if (picsElement != null) {
			List<Element> elements = picsElement.elements(Q_PIC);
			if (elements != null) {
				List<QaAnswer.Pictures> PicturesList = new ArrayList<>();
				for (Element e : elements) {
					QaAnswer.Pictures pic = qaAnswer.new Pictures();
					pic.setUrl(XmlUtils.getElementText(e, Q_URL));
					// A missing size is given "0" as the fallback argument; non-numeric size text
					// makes Long.parseLong throw NumberFormatException and ends the whole parse.
					pic.setSize(Long.parseLong(XmlUtils.getElementText(e, Q_SIZE, "0")));
					PicturesList.add(pic);
				}
				qaAnswer.setPictures(PicturesList);
			}
		}

		return qaAnswer;
	}

}
