/*
 * Event that carries a CourseInfo list with an optional Response.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.common.http.Response;
import com.up366.mobile.course.mgr.CourseInfo;

import java.util.List;

public class CourseListRefresh {
    private final Response resp;
    private final List<CourseInfo> courseInfos;

    public CourseListRefresh(@NonNull Response resp, @NonNull List<CourseInfo> courseInfos) {
        this.resp = resp;
        this.courseInfos = courseInfos;
    }

    /**
     * This form leaves resp null, so getResp must be null-checked for list-only events.
     */
    public CourseListRefresh(@NonNull List<CourseInfo> courseInfos) {
        this.resp = null;
        this.courseInfos = courseInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<CourseInfo> getCourseInfos() {
        return courseInfos;
    }
}
