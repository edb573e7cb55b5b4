package com.up366.logic.homework.logic.engine.mark.multi;

import com.up366.logic.homework.logic.engine.mark.base.BaseMark;

/**
 * 多选题数据类
 * 
 */
public class MultiMark extends BaseMark{

}
