/*
 * Handles SingleMark through BaseMarkHandler; the parseSpcialElement override is empty, so
 * singleMarkData gets nothing from the element.
 */
package com.up366.logic.homework.logic.engine.mark.single;

import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

/**
 * 单选题的数据解析类
 *
 */
public class SingleMarkHandler extends BaseMarkHandler<SingleMark>{

    @Override
    protected void parseSpcialElement(Element element, SingleMark singleMarkData) {
        // 单选题没有特殊节点要处理
    }

}
