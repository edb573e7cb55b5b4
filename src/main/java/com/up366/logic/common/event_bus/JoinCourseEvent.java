/*
 * Reports a course-join result as a flag, a code, an info text and a UrlCourseDetail, all fixed at
 * construction.
 */
package com.up366.logic.common.event_bus;

import com.up366.logic.course.logic.course.urlmodel.UrlCourseDetail;

/**
 * 该类是课程加入的类
 */
public class JoinCourseEvent {

    private int flag;
    private int code;
    private String info;
    private UrlCourseDetail detail;
    /**
     * Parameters come in the order flag, code, info, detail. The two leading ints are unchecked,
     * so passing them swapped compiles but makes the getters return the wrong values.
     */
    public JoinCourseEvent(int flag,int code, String info, UrlCourseDetail detail) {
        this.code = code;
        this.info = info;
        this.detail = detail;
        this.flag = flag;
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
