/*
 * Maps a key from 1 to 4 to the title and bracketed subtitle of a test level (CET-4, CET-6, TEM-4,
 * TEM-6). Any other key leaves both strings null.
 */
package com.up366.mobile.exercise.test;

public class TestMenu {
    public final static int KEY_COMMON_4 = 1;
    public final static int KEY_COMMON_6 = 2;
    public final static int KEY_TEM_4    = 3;
    public final static int KEY_TEM_6    = 4;
    private int key;
    private String title;
    private String subTitle;

    /**
     * The key is always stored, but title and subTitle are set only for the four known keys.
     */
    public TestMenu(int key) {
        super();
        this.key = key;
        switch (this.key) {
            case KEY_COMMON_4:
                title     = "公共四级";
                subTitle = "(CET-4)";
                break;
            case KEY_COMMON_6:
                title     = "公共六级";
                subTitle = "(CET-6)";
                break;
            case KEY_TEM_4:
                title     = "专业四级";
                subTitle = "(TEM-4)";
                break;
            case KEY_TEM_6:
                title     = "专业六级";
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
