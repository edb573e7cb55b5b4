/*
 * Handles SevenFiveMark through BaseMarkHandler; parseSpcialElement is empty, so no element data
 * beyond the base handling is stored.
 */
package com.up366.logic.homework.logic.engine.mark.sevenfive;

import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

/**
 * 七选五题数据解析类 未解析任何特殊节点
 *
 */
public class SevenFiveMarkHandler extends BaseMarkHandler<SevenFiveMark> {

    @Override
    protected void parseSpcialElement(Element element, SevenFiveMark sevenFiveMark) {

    }

}
