/*
 * Immutable holder, built once and read through getters. The three-argument constructor sets the
 * button text to an empty string for kinds with no button.
 */
package com.up366.mobile.course;

/**
 * What an empty-state view shows: its kind (1 not logged in, 2 no course, 3 no data, 4 loading
 * failed), an image, a text and, for kinds with a button, the button's text.
 */
public class NoDataLoginInfo {
    private int type;
    private int resId;
    private String content;
    private String btnText;

    public NoDataLoginInfo(int type, int resId, String content) {
        this(type, resId, content, "");
    }

    /**
     * Nothing is checked here; a null content or btnText is kept and returned as given.
     */
    public NoDataLoginInfo(int type, int resId, String content, String btnText) {
        this.type = type;
        this.resId = resId;
        this.content = content;
        this.btnText = btnText;
    }

    public int getType() {
        return type;
    }

    public int getResId() {
        return resId;
    }

    public String getContent() {
        return content;
    }

    public String getBtnText() {
        return btnText;
    }
}
