/*
 * Oral mark handler; the special-element hook is empty, so OralMark gets no oral-specific fields
 * here.
 */
package com.up366.ismart.homework.logic.engine.mark.oral;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

/**
 * 口语模块解析策略
 * 
 */
public class OralMarkHandler extends
		BaseMarkHandler<OralMark> {

	@Override
	protected void parseSpcialElement(Element element, OralMark markData) {
	}

}
