/*
 * Event that carries a list of ActivityShowReplyInfo with a Response.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;

import java.util.List;

public class ActivityShowReplayListRefresh {
    private final Response resp;
    private final List<ActivityShowReplyInfo> activityShowReplyInfos;

    public ActivityShowReplayListRefresh(@NonNull Response resp, @NonNull List<ActivityShowReplyInfo> activityShowReplyInfos) {
        this.resp = resp;
        this.activityShowReplyInfos = activityShowReplyInfos;
    }

    /**
     * The list-only form creates a Response with code 0 instead of leaving resp null. That differs
     * from BookChapterRefresh and CourseListRefresh, so getResp here is never null.
     */
    public ActivityShowReplayListRefresh(@NonNull List<ActivityShowReplyInfo> activityShowReplyInfos) {
        resp = new Response();
        resp.setCode(0);
        this.activityShowReplyInfos = activityShowReplyInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<ActivityShowReplyInfo> getActivityShowReplyInfos() {
        return activityShowReplyInfos;
    }
}
