/*
 * Event that carries a list of ActivityVotePeopleInfo with its Response. Its only constructor
 * requires both values, marked @NonNull.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityVotePeopleInfo;

import java.util.List;

public class ActivityVotePeopleInfoRefresh {
    private final Response resp;
    private final List<ActivityVotePeopleInfo> activityVotePeopleInfos;

    public ActivityVotePeopleInfoRefresh(@NonNull Response resp, @NonNull List<ActivityVotePeopleInfo> activityVotePeopleInfos) {
        this.resp = resp;
        this.activityVotePeopleInfos = activityVotePeopleInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<ActivityVotePeopleInfo> getActivityVotePeopleInfos() {
        return activityVotePeopleInfos;
    }
}
