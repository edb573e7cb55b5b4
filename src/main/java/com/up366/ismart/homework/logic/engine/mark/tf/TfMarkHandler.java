/*
 * True/false mark handler whose special-element hook is empty, so TfMark gets no extra fields
 * here.
 */
package com.up366.ismart.homework.logic.engine.mark.tf;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

/**
 * 判断解析工具类
 * 
 */
public class TfMarkHandler extends
		BaseMarkHandler<TfMark> {

	@Override
	protected void parseSpcialElement(Element element, TfMark markData) {
	}

}
