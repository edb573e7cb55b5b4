/*
 * Carries a list of CourseStatics by reference. The constructor, getter and setter all pass the
 * same list object, so a change made through any holder is seen by all.
 */
package com.up366.logic.common.event_bus;

import com.up366.logic.course.db.CourseStatics;

import java.util.List;

public class CourseStaticsUpdate {
    private List<CourseStatics> courseStatics;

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
