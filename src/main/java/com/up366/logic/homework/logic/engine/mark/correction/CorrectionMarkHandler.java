/*
 * Handles CorrectionMark through BaseMarkHandler; the parseSpcialElement override is empty, so
 * markData gets nothing beyond the base handling.
 */
package com.up366.logic.homework.logic.engine.mark.correction;

import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

/**
 * 改错题数据解析类
 */
public class CorrectionMarkHandler extends BaseMarkHandler<CorrectionMark> {

	@Override
	protected void parseSpcialElement(Element element, CorrectionMark markData) {
        //没有可解析解析的特殊节点
		
	}

}
