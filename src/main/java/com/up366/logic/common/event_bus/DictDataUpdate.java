/*
 * Names the dictionary whose data changed by an integer type taken from the four statics, 0 to 3;
 * the constructor does not check the value.
 */
package com.up366.logic.common.event_bus;

/**
 *<py>
 * 1) 该类是字典数据更新事件
 *</py>
 */
public class DictDataUpdate {


	public static int QUESTION_TYPE = 0;
	public static int GRADE = 1;
	public static int SUBJECT = 2;
	public static int STAGE = 3;

    private int dictType;

    public DictDataUpdate(int dictType) {
        this.dictType = dictType;
    }

    public int getDictType() {
        return dictType;
    }
}
