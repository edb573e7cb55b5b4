package com.up366.logic.homework.logic.engine.mark.correction;

import com.up366.logic.homework.logic.engine.mark.base.BaseMark;

/**
 * 改错题数据类
 *
 */
public class CorrectionMark extends BaseMark {

}
