/*
 * Event that carries a list of ActivityVoteResultInfo with its Response. Its only constructor
 * requires both values, marked @NonNull.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityVoteResultInfo;

import java.util.List;

public class ActivityVoteResultInfoRefresh {
    private final Response resp;
    private final List<ActivityVoteResultInfo> activityVoteResultInfos;

    public ActivityVoteResultInfoRefresh(@NonNull Response resp, @NonNull List<ActivityVoteResultInfo> activityVoteResultInfos) {
        this.resp = resp;
        this.activityVoteResultInfos = activityVoteResultInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<ActivityVoteResultInfo> getActivityVoteResultInfos() {
        return activityVoteResultInfos;
    }
}
