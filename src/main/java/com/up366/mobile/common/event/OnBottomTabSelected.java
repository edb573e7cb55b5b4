/*
 * Carries the chosen bottom tab as an int, RECOMMEND to MYLAB (1 to 4).
 */
package com.up366.mobile.common.event;

/**
 * @ Describe: 底部Tab页选择事件
 */
public class OnBottomTabSelected {
    public static final int RECOMMEND = 1;
    public static final int COURSE = 2;
    public static final int USER = 3;
    public static final int MYLAB = 4;

    /**
     * Values outside 1 to 4 are stored unchanged.
     */
    final private int type;

    public OnBottomTabSelected(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
