/*
 * Holds one test level. The constructor maps a KEY_ constant from 1 to 4 to a Chinese title and an
 * exam-code subtitle such as "(CET-4)".
 */
package com.up366.ismart.exercise.ui.test;

public class TestMenu {
	public static final int KEY_COMMON_4 = 1;
	public static final int KEY_COMMON_6 = 2;
	public static final int KEY_TEM_4 = 3;
	public static final int KEY_TEM_6 = 4;

	private int key;
	private String title;
	private String subTitle;

	public TestMenu(int key) {
		super();
		this.key = key;
		// Any other key leaves both title and subTitle null.
		switch (key) {
		case KEY_COMMON_4:
			title = "公共四级";
			subTitle = "(CET-4)";
			break;
		case KEY_COMMON_6:
			title = "公共六级";
			subTitle = "(CET-6)";
			break;
		case KEY_TEM_4:
			title = "专业四级";
			subTitle = "(TEM-4)";
			break;
		case KEY_TEM_6:
			title = "专业六级";
			subTitle = "(TEM-6)";
			break;
		}

	}

	public int getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}
}
