/*
 * Event that pairs an ActivityShowInfo with the Response it came with. Both arguments are marked
 * @NonNull.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityShowInfo;

public class ActivityShowDetailInfoRefresh {
    private final Response resp;
    private final ActivityShowInfo activityShowInfo;


    public ActivityShowDetailInfoRefresh(@NonNull Response resp, @NonNull ActivityShowInfo activityShowInfo) {
        this.resp = resp;
        this.activityShowInfo = activityShowInfo;
    }

    public Response getResp() {
        return resp;
    }

    public ActivityShowInfo getActivityShowInfo() {
        return activityShowInfo;
    }
}
