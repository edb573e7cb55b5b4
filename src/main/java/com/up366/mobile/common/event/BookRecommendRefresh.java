/*
 * Event that carries the Response of a recommendation request.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.common.http.Response;

public class BookRecommendRefresh {
    private final Response resp;
    public BookRecommendRefresh(@NonNull Response resp) {
        this.resp = resp;
    }
    public Response getResp() {
        return resp;
    }
}
