/*
 * Handles DragMark through BaseMarkHandler, with an empty parseSpcialElement that reads no child
 * nodes of the element.
 */
package com.up366.logic.homework.logic.engine.mark.drag;

import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

/**
 * 拖拽题数据解析类
 *
 */
public class DragMarkHandler extends BaseMarkHandler<DragMark>{

    @Override
    protected void parseSpcialElement(Element element, DragMark markData) {
        // 未解析任何节点
    }

}
