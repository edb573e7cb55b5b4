/*
 * Ties TfMark to BaseMarkHandler; parseSpcialElement has an empty body, so no special element is
 * read into markData.
 */
package com.up366.logic.homework.logic.engine.mark.tf;

import com.up366.logic.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

/**
 * 判断题数据解析类
 *
 */
public class TfMarkHandler extends BaseMarkHandler<TfMark>{

    @Override
    protected void parseSpcialElement(Element element, TfMark markData) {
        // 未解析任何特殊元素

    }

}
