/*
 * Immutable bus event carrying the result code and message of publishing a course question, read
 * through the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 发布课程提问的结果
 */
public class CoursePublishQuestionEvent {

    private int code;
    private String info;

    public CoursePublishQuestionEvent(int code, String info) {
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
