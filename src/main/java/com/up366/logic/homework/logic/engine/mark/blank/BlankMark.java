package com.up366.logic.homework.logic.engine.mark.blank;

import com.up366.logic.homework.logic.engine.mark.base.BaseMark;

/**
 * 填空题数据类
 *
 */
public class BlankMark extends BaseMark{

}
