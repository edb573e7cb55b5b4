/*
 * Event that hands a list of course statistics to its receivers. Its setter lets a receiver
 * replace the list.
 */
package com.up366.ismart.common.event_bus;

import com.up366.ismart.course.db.CourseStatics;

import java.util.List;

/**
 * 课程统计
 */
public class CourseStaticsUpdate {
    private List<CourseStatics> courseStatics ;

    /**
     * The list reference is stored as passed, so later changes by the sender show through
     * getCourseStatics.
     */
    public CourseStaticsUpdate(List<CourseStatics> courseStatics) {
        this.courseStatics = courseStatics;
    }

    public List<CourseStatics> getCourseStatics() {
        return courseStatics;
    }

    public void setCourseStatics(List<CourseStatics> courseStatics) {
        this.courseStatics = courseStatics;
    }
}
