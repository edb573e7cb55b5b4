package com.up366.logic.homework.logic.engine.mark.line;

import com.up366.logic.homework.logic.engine.mark.base.BaseMark;

/**
 * 划线题数据类
 *
 */
public class LineMark extends BaseMark{

}
