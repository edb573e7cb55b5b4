package com.up366.logic.homework.logic.engine.mark.sevenfive;

import com.up366.logic.homework.logic.engine.mark.base.BaseMark;

/**
 * 七选五题数据类
 *
 */
public class SevenFiveMark extends BaseMark {

}
