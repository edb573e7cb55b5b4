/*
 * Binds BlankMark to BaseMarkHandler; parseSpcialElement is left empty, so no extra element data
 * is stored on markData.
 */
package com.up366.logic.homework.logic.engine.mark.blank;

import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

/**
 * 填空题数据解析类
 */
public class BlankMarkHandler extends BaseMarkHandler<BlankMark> {

    @Override
    protected void parseSpcialElement(Element element, BlankMark markData) {
        // 没有可以解析的特殊的节点
    }
}
