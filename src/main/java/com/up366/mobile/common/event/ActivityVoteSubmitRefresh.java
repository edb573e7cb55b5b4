/*
 * Event that carries the Response of a vote submission.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.common.http.Response;

public class ActivityVoteSubmitRefresh {

    private final Response resp;

    public ActivityVoteSubmitRefresh(@NonNull Response resp) {
        this.resp = resp;
    }

    public Response getResp() {
        return resp;
    }
}
