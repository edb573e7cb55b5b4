/*
 * Adds nothing to BaseMark; BaseMarkHandler instantiates it reflectively for BlankMarkHandler.
 */
package com.up366.ismart.homework.logic.engine.mark.blank;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMark;

@SuppressWarnings("serial")
public class BlankMark extends BaseMark {

}
