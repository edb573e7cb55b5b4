/*
 * Declares a mark type that adds no members to BaseMark.
 */
package com.up366.logic.homework.logic.engine.mark.correctionnew;

import com.up366.logic.homework.logic.engine.mark.base.BaseMark;

public class CorrectionNewMark extends BaseMark{

}
