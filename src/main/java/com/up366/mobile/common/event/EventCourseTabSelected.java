/*
 * Carries the selected course-detail tab as an int, meant to be one of the five constants below.
 */
package com.up366.mobile.common.event;

/*
 * 课程明细Tab页选择事件
 */
public class EventCourseTabSelected {
    public static final int HOMEWORK = 1;
    public static final int BOOK = 2;
    public static final int COUNT = 3;
    public static final int QUESTION = 4;
    public static final int ACTIVITY = 5;

    /**
     * Any int is stored unchanged, so subscribers must compare it against the constants.
     */
    final private int type;

    public EventCourseTabSelected(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
