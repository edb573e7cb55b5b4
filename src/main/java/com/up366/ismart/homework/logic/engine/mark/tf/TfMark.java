package com.up366.ismart.homework.logic.engine.mark.tf;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMark;

/**
 * 判断批阅类
 * 
 */
public class TfMark extends BaseMark {

}
