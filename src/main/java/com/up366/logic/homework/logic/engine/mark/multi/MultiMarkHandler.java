/*
 * Ties MultiMark to BaseMarkHandler; parseSpcialElement has an empty body, so markData receives no
 * extra element data.
 */
package com.up366.logic.homework.logic.engine.mark.multi;

import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

/**
 * 多选题数据解析类
 * 
 */
public class MultiMarkHandler extends BaseMarkHandler<MultiMark> {

	@Override
	protected void parseSpcialElement(Element element, MultiMark markData) {
		// 未解析任何特殊节点
	}

}
