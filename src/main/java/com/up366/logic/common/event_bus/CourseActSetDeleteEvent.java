/*
 * Immutable bus event carrying the result code and message of deleting an activity, read through
 * the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 删除活动的结果
 */
public class CourseActSetDeleteEvent {

    private int code;
    private String info;

    public CourseActSetDeleteEvent(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
