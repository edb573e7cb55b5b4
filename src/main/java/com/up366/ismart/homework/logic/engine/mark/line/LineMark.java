/*
 * Review data type for line questions, adding nothing to BaseMark.
 */
package com.up366.ismart.homework.logic.engine.mark.line;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMark;

public class LineMark extends BaseMark {
}
