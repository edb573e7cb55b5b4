/*
 * Immutable bus event carrying the result code and message of ending an activity, read through the
 * getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 结束活动的结果
 */
public class CourseActSetOverEvent {

    private int code;
    private String info;

    public CourseActSetOverEvent(int code, String info) {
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
