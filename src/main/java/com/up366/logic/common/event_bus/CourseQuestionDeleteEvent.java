/*
 * Immutable bus event carrying the result code and message of deleting a question, read through
 * the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 删除提问的结果
 */
public class CourseQuestionDeleteEvent {

    private int code;
    private String info;

    public CourseQuestionDeleteEvent(int code, String info) {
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
