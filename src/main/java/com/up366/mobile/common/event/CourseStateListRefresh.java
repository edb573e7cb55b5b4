/*
 * Event that carries course statistics in a SparseArray keyed by int, with a Response.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.up366.common.http.Response;
import com.up366.mobile.course.mgr.CourseStatInfo;

import java.util.List;

public class CourseStateListRefresh {
    private final Response resp;
    private final SparseArray<CourseStatInfo> map;

    public CourseStateListRefresh(@NonNull Response resp, @NonNull SparseArray<CourseStatInfo> map) {
        this.resp = resp;
        this.map = map;

    }

    /**
     * Creates a Response with code 0. The courseInfos argument is not stored; only the map reaches
     * subscribers.
     */
    public CourseStateListRefresh(@NonNull SparseArray<CourseStatInfo> map, @NonNull List<CourseStatInfo> courseInfos) {
        this.resp = new Response();
        resp.setCode(0);
        this.map = map;
    }

    public Response getResp() {
        return resp;
    }

    public SparseArray<CourseStatInfo> getMap() {
        return map;
    }
}
