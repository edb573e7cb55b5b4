package com.up366.mobile.common.event;

/**
 * @ Describe: 问题/活动赞踩刷新
 */
public class EventRefreshUp {
    /**
     * Source of the refresh. Each type has its own value, so
     * subscribers can tell them apart.
     */
    public static final int TYPE_QUESTION_LIST = 1;
    public static final int TYPE_QUESTION_SHOW = 2;
    public static final int TYPE_ACTIVITY_LIST = 3;
    public static final int TYPE_ACTIVITY_SHOW = 4;

    private final int type;

    public EventRefreshUp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
