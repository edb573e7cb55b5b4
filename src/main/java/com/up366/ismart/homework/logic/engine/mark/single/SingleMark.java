/*
 * Review data type for single-choice questions, adding nothing to BaseMark.
 */
package com.up366.ismart.homework.logic.engine.mark.single;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMark;

public class SingleMark extends BaseMark {

}
