/*
 * Mark handler for DragMark whose special-element hook is left empty, so no drag-specific XML
 * under the element is read into the mark.
 */
package com.up366.ismart.homework.logic.engine.mark.drag;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

public class DragMarkHandler extends
        BaseMarkHandler<DragMark> {

    /**
     * 解析特殊元素
     *
     * @param element
     * @param markData
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void parseSpcialElement(Element element, DragMark markData) {
    }
}
