package com.up366.ismart.homework.logic.engine.mark.oral;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMark;

/**
 * 口语批阅数据封装类
 * 
 */
public class OralMark extends BaseMark {
}
