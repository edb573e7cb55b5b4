/*
 * An immutable event holding which text type was toggled and whether it is now shown; both values
 * are set once.
 */
package com.up366.mobile.common.event;

/**
 * Posted when the word note head shows or hides a text (1 the Chinese, 2 the English), so the
 * items redraw.
 */
public class WordNoteDetailShowTxt {

    private final int type;
    private final boolean checked;

    public WordNoteDetailShowTxt(int type, boolean checked) {
        this.type = type;
        this.checked = checked;
    }
}
