/*
 * Event reporting the outcome of joining a course: a flag, a result code, info text, and the
 * course detail from the server model. All four fields are read-only.
 */
package com.up366.ismart.common.event_bus;

import com.up366.ismart.course.logic.course.urlmodel.UrlCourseDetail;

public class JoinCourseEvent {
    private int flag;
    private int code;
    private String info;
    private UrlCourseDetail detail;

    /**
     * The detail is stored as passed and may be absent when the join did not return course data.
     */
    public JoinCourseEvent(int flag, int code, String info, UrlCourseDetail detail) {
        this.flag = flag;
        this.code = code;
        this.info = info;
        this.detail = detail;
    }

    public int getFlag() {
        return flag;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public UrlCourseDetail getDetail() {
        return detail;
    }
}
