/*
 * Immutable bus event carrying a question list refresh result: a code, a message and the askType
 * that was requested.
 */
package com.up366.logic.common.event_bus;

/**
 * 提问列表刷新结果; status is the askType that was requested.
 */
public class CourseQuestionRefresh {

    private int code;
    private String info;
    private int status;

    public CourseQuestionRefresh(int code, String info, int status) {
        this.code = code;
        this.info = info;
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }
}
