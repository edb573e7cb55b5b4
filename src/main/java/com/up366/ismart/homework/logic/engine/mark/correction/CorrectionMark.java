/*
 * Adds nothing to BaseMark; BaseMarkHandler instantiates it reflectively for
 * CorrectionMarkHandler.
 */
package com.up366.ismart.homework.logic.engine.mark.correction;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMark;

@SuppressWarnings("serial")
public class CorrectionMark extends BaseMark {

}
