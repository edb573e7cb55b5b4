/*
 * Immutable bus event carrying the result code and message of deleting a reply to a question, read
 * through the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 删除提问回复的结果
 */
public class CourseQuestionReplyDeleteEvent {

    private int code;
    private String info;

    public CourseQuestionReplyDeleteEvent(int code, String info) {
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
