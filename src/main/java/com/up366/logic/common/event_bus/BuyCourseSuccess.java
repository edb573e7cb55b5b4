/*
 * Wraps the VCourseInfo of a purchased course, set once in the constructor and returned by
 * reference.
 */
package com.up366.logic.common.event_bus;

import com.up366.logic.vcourse.db.VCourseInfo;

/**
 * 该类是购买课程成功的事件
 */
public class BuyCourseSuccess {
    private VCourseInfo courseInfo;

    public BuyCourseSuccess(VCourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public VCourseInfo getCourseInfo() {
        return courseInfo;
    }
}
