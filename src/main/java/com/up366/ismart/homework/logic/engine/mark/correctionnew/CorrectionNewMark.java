/*
 * Review data type for correction questions, adding no fields to BaseMark.
 */
package com.up366.ismart.homework.logic.engine.mark.correctionnew;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMark;

public class CorrectionNewMark extends BaseMark {
}
