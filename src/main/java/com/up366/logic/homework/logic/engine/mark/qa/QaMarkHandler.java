/*
 * Reads the mark_pic child of a question-answer mark element into two lists of QaMark.MarkPic, one
 * built from mix_pic children and one from over_pic children. Each picture keeps its id attribute
 * as the id and its trimmed text as the url.
 */
package com.up366.logic.homework.logic.engine.mark.qa;

import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 问答题数据解析类
 */
public class QaMarkHandler extends BaseMarkHandler<QaMark> {

	private final String Q_ID = "id";
	private final String Q_MIX_PIC = "mix_pic";
	private final String Q_OVER_PIC = "over_pic";
	private final String Q_MARK_PIC = "mark_pic";
	
	@Override
	protected void parseSpcialElement(Element element, QaMark markData) {
		// When mark_pic is absent, neither setter is called, so markData keeps whatever lists it
		// already had.
		Element markPicElement = element.element(Q_MARK_PIC);
		if(markPicElement != null){
			markData.setMixList(getListByQName(markPicElement, markData, Q_MIX_PIC));
			markData.setOverList(getListByQName(markPicElement, markData, Q_OVER_PIC));
		}
	}

        // 返回一个List，里面填充的是markData里的内部类的对象
	@SuppressWarnings("unchecked")
	private List<QaMark.MarkPic> getListByQName(Element element, QaMark markData, String qName){
		// The result is never null; it is empty when no child with that name exists.
		List<QaMark.MarkPic> markPics = new ArrayList<QaMark.MarkPic>();
		List<Element> elements = element.elements(qName);
		if(elements != null && elements.size() > 0){
			for (Element e : elements) {
				QaMark.MarkPic markPic = markData.new MarkPic();
				markPic.setId(e.attributeValue(Q_ID));
				markPic.setUrl(e.getTextTrim());
				markPics.add(markPic);
			}
		}
		return markPics;
	}
	
}
