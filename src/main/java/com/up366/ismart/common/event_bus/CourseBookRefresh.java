/*
 * Event carrying a course id with a result code and info text for that course's book refresh. All
 * three fields are read-only after construction.
 */
package com.up366.ismart.common.event_bus;

public class CourseBookRefresh {
    private int courseId;
    private int code;
    private String info;
    public CourseBookRefresh(int courseId, int code, String info){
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
