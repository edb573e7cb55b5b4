/*
 * Describes one exercise menu entry. The constructor maps a KEY_ constant to a drawable resource
 * and a Chinese label, and getters expose the key, label and drawable.
 */
package com.up366.ismart.exercise.ui;

import com.up366.ismart.R;

public class ExerciseMenu {
	public static final int KEY_TEST = 1;
	public static final int KEY_LENSION = 2;
	public static final int KEY_ORAL = 3;
	public static final int KEY_WORD = 4;
	public static final int KEY_GRAMMER = 5;
	public static final int KEY_READ = 6;
	public static final int KEY_TRANSLATE = 7;
	public static final int KEY_WRITE = 8;

	/**
	 * The key is stored even when it is unknown, and MenuAdapter uses it as the row view's id.
	 */
	private int key;
	private int drawable;
	private String text;

	public ExerciseMenu(int key) {
		super();
		this.key = key;
		// A key outside 1 to 8 matches no case, which leaves drawable at 0 and text null.
		switch (key) {
		case KEY_TEST:
			drawable = R.drawable.is_exsice_test;
			text = "考试";
			break;
		case KEY_LENSION:
			drawable = R.drawable.is_exsice_listen;
			text = "听力";
			break;
		case KEY_ORAL:
			drawable = R.drawable.is_exsice_oral;
			text = "口语";
			break;
		case KEY_WORD:
			drawable = R.drawable.is_exsice_word;
			text = "词汇";
			break;
		case KEY_GRAMMER:
			drawable = R.drawable.is_exsice_grammar;
			text = "语法";
			break;
		case KEY_READ:
			drawable = R.drawable.is_exsice_read;
			text = "阅读";
			break;
		case KEY_TRANSLATE:
			drawable = R.drawable.is_exsice_translate;
			text = "翻译";
			break;
		case KEY_WRITE:
			drawable = R.drawable.is_exsice_writing;
			text = "写作";
			break;

		}

	}

	public int getKey() {
		return key;
	}

	public String getText() {
		return text;
	}

	public int getDrawable() {
		return drawable;
	}
}
