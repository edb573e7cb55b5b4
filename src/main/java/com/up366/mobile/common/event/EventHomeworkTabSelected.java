/*
 * Carries the chosen homework tab as an int; HOMEWORK_CURRENT and HOMEWORK_OLD are the defined
 * values, and others are stored unchanged.
 */
package com.up366.mobile.common.event;

/*
 * 作业页Tab点选事件
 */
public class EventHomeworkTabSelected {
    public static final int HOMEWORK_CURRENT = 1;
    public static final int HOMEWORK_OLD = 2;

    final private int type;

    public EventHomeworkTabSelected(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
