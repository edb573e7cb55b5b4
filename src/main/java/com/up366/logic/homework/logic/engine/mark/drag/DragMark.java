package com.up366.logic.homework.logic.engine.mark.drag;

import com.up366.logic.homework.logic.engine.mark.base.BaseMark;

/**
 * 拖拽题数据类
 *
 */
public class DragMark extends BaseMark{

}
