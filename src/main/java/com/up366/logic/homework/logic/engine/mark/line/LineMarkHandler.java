/*
 * Ties LineMark to BaseMarkHandler; parseSpcialElement does nothing, so no special element is read
 * into markData.
 */
package com.up366.logic.homework.logic.engine.mark.line;

import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

/**
 * 划线题数据解析类
 * 
 */
public class LineMarkHandler extends BaseMarkHandler<LineMark> {

	@Override
	protected void parseSpcialElement(Element element, LineMark markData) {
		// 未解析任何特殊元素
	}

}
