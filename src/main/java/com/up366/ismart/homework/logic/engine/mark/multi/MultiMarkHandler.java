/*
 * Multiple-choice mark handler whose special-element hook is empty, so it reads no multi-specific
 * XML into MultiMark.
 */
package com.up366.ismart.homework.logic.engine.mark.multi;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

/**
 * 多选模块解析策略
 * 
 */
public class MultiMarkHandler extends
		BaseMarkHandler<MultiMark> {

	@Override
	protected void parseSpcialElement(Element element, MultiMark markData) {

	}

}
