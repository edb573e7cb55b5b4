package com.up366.ismart.homework.logic.engine.mark.multi;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMark;

/**
 * 多选模块批阅数据封装类
 */
public class MultiMark extends BaseMark {
}
