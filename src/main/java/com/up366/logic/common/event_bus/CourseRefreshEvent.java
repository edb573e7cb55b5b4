/*
 * Immutable bus event carrying a course list refresh result; the constructor takes the requested
 * status first and then the code and message, unlike the other events.
 */
package com.up366.logic.common.event_bus;

/**
 * 课程列表刷新结果; status is the course status whose list was requested.
 */
public class CourseRefreshEvent {

    private int status;
    private int code;
    private String info;

    public CourseRefreshEvent(int status, int code, String info) {
        this.status = status;
        this.code = code;
        this.info = info;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
