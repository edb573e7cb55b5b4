/*
 * Event that carries an activity list together with its Response.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityInfo;

import java.util.List;

public class ActivityListRefresh {
    private final Response resp;
    private final List<ActivityInfo> activityList;

    public ActivityListRefresh(@NonNull Response resp, @NonNull List<ActivityInfo> activityList) {
        this.resp = resp;
        this.activityList = activityList;
    }

    /**
     * The list-only form builds a Response with code 0, so getResp never returns null for this
     * event.
     */
    public ActivityListRefresh(@NonNull List<ActivityInfo> activityList) {
        resp = new Response();
        resp.setCode(0);
        this.activityList = activityList;
    }

    public Response getResp() {
        return resp;
    }

    public List<ActivityInfo> getActivityList() {
        return activityList;
    }
}
