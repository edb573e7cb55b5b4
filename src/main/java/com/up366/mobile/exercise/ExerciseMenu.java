/*
 * Turns an integer key from 1 to 8 into a drawable resource and a Chinese label for one exercise
 * menu entry. Any other key leaves drawable at 0 and text at null. MenuAdapter uses getKey as the
 * row view id.
 */
package com.up366.mobile.exercise;

import com.up366.mobile.R;

public class ExerciseMenu {
	public final static int KEY_TEST = 1;
	public final static int KEY_LENSION = 2;
	public final static int KEY_ORAL = 3;
	public final static int KEY_WORD = 4;
	public final static int KEY_GRAMMER = 5;
	public final static int KEY_READ = 6;
	public final static int KEY_TRANSLATE = 7;
	public final static int KEY_WRITE = 8;
	private int drawable;
	private int key;
	private String text;

	/**
	 * The key is stored whatever it is, so getKey always returns it, even when no case matches.
	 */
	public ExerciseMenu(int key) {
		super();
		this.key = key;
		switch (this.key) {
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
