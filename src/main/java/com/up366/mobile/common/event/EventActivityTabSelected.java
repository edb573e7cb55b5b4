/*
 * Carries the chosen activity-center tab as an int.
 */
package com.up366.mobile.common.event;

/**
 * @ Describe: 活动中心Tab选择
 */
public class EventActivityTabSelected {
    public static final int ACTIVITY_CURRENT = 1;
    public static final int ACTIVITY_OLD = 2;

    /**
     * Meant for ACTIVITY_CURRENT or ACTIVITY_OLD; any other int is stored unchanged.
     */
    final private int type;

    public EventActivityTabSelected(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
