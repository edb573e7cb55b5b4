/*
 * Delivers the Response of a question deletion; the field is set once in the constructor and only
 * read afterward.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

/**
 * @ Describe: 删除问题Eventbus
 */
public class EventDeleteQuestion {
    final private Response resp;

    public EventDeleteQuestion(Response resp) {
        this.resp = resp;
    }

    public Response getResp() {
        return resp;
    }
}
