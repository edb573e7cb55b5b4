/*
 * Immutable bus event carrying the result code and message of deleting a reply to an activity,
 * read through the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 删除活动回复的结果
 */
public class CourseActReplyDeleteEvent {

    private int code;
    private String info;

    public CourseActReplyDeleteEvent(int code, String info) {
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
