/*
 * Delivers the Response of a reply deletion; the field is set once in the constructor and only
 * read afterward.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

/**
 * @ Describe: 删除回复Eventbus
 */
public class EventDeleteQuestionReplay {
    final private Response resp;

    public EventDeleteQuestionReplay(Response resp) {
        this.resp = resp;
    }

    public Response getResp() {
        return resp;
    }
}
