/*
 * Event that pairs an ActivityVoteInfo with the Response it came with. Both arguments are marked
 * @NonNull.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;

public class ActivityVoteDetailInfoRefresh {
    private final Response resp;
    private final ActivityVoteInfo activityVoteInfo;

    public ActivityVoteDetailInfoRefresh(@NonNull Response resp, @NonNull ActivityVoteInfo activityVoteInfo) {
        this.resp = resp;
        this.activityVoteInfo = activityVoteInfo;
    }

    public Response getResp() {
        return resp;
    }

    public ActivityVoteInfo getActivityVoteInfo() {
        return activityVoteInfo;
    }
}
