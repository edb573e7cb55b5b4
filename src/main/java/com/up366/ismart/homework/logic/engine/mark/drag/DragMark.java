/*
 * Review data type for drag questions, with no fields beyond BaseMark.
 */
package com.up366.ismart.homework.logic.engine.mark.drag;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMark;

public class DragMark extends BaseMark {

}
