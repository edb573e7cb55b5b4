package com.up366.logic.homework.logic.engine.mark.tf;

import com.up366.logic.homework.logic.engine.mark.base.BaseMark;

/**
 * 判断题数据类
 *
 */
public class TfMark extends BaseMark{

}
