/*
 * Wraps the VCourseInfo of a course being collected, stored once and returned by the same
 * reference.
 */
package com.up366.logic.common.event_bus;

import com.up366.logic.vcourse.db.VCourseInfo;

/**
 * 该类是收藏课程的事件
 */
public class LikeCourse {
    private VCourseInfo info;

    public LikeCourse(VCourseInfo info) {
        this.info = info;
    }

    public VCourseInfo getInfo() {
        return info;
    }
}
