/*
 * Immutable bus event carrying the result of closing a question: a code, a message and the reply
 * marked as the good one.
 */
package com.up366.logic.common.event_bus;

import com.up366.logic.course.db.CourseQuestionReply;

/**
 * 关闭提问(设置最佳答案)的结果; reply is the reply marked good, or null.
 */
public class CourseQuestionCloseEvent {

    private int code;
    private String info;
    /**
     * May be null, so subscribers check it before use.
     */
    private CourseQuestionReply reply;

    public CourseQuestionCloseEvent(int code, String info, CourseQuestionReply reply) {
        this.code = code;
        this.info = info;
        this.reply = reply;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public CourseQuestionReply getReply() {
        return reply;
    }
}
