/*
 * Reports a course-book refresh result as a course id, a numeric code and an info text. The
 * constructor takes courseId before code, and swapping those two ints still compiles.
 */
package com.up366.logic.common.event_bus;

public class CourseBookRefresh {

    private int code;
    private int courseId;
    private String info;

    public CourseBookRefresh(int courseId, int code, String info) {
        this.courseId = courseId;
        this.code = code;
        this.info = info;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
