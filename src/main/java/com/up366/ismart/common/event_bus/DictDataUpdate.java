/*
 * Event raised after dictionary table data is loaded, naming which dictionary it was.
 */
package com.up366.ismart.common.event_bus;

/**
 * 初始化字典表数据后发出
 */
public class DictDataUpdate {
	/**
	 * Dictionary type codes 0 to 3, passed to the constructor as dictType.
	 */
	public static int QUESTION_TYPE = 0;
	public static int GRADE = 1;
	public static int SUBJECT = 2;
	public static int STAGE =3;

	private int dictType;

	public DictDataUpdate(int dictType) {
		this.dictType = dictType;
	}

	public int getDictType() {
		return dictType;
	}
}
