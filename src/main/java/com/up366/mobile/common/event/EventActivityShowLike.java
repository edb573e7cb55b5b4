/*
 * Immutable event that carries a Response together with an ActivityShowReplyInfo; both are set
 * once in the constructor and read back through the two getters.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;

public class EventActivityShowLike {
    final private Response resp;
    final private ActivityShowReplyInfo replyInfo;

    public EventActivityShowLike(Response resp, ActivityShowReplyInfo replyInfo) {
        this.resp = resp;
        this.replyInfo = replyInfo;
    }

    public Response getResp() {
        return resp;
    }

    public ActivityShowReplyInfo getReplyInfo() {
        return replyInfo;
    }
}
