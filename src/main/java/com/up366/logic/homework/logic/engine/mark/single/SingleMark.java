package com.up366.logic.homework.logic.engine.mark.single;

import com.up366.logic.homework.logic.engine.mark.base.BaseMark;

/**
 * 单选 
 *
 */
public class SingleMark extends BaseMark {
	
}
