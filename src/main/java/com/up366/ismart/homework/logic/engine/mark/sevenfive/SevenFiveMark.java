/*
 * Review data type for seven-choose-five questions, with no fields beyond BaseMark.
 */
package com.up366.ismart.homework.logic.engine.mark.sevenfive;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMark;

public class SevenFiveMark extends BaseMark {
}
