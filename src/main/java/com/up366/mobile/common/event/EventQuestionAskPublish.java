/*
 * Wraps the Response for publishing a question; the field is set once in the constructor and only
 * read afterward.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

/**
 * @ Descibe: 发起问答中
 */
public class EventQuestionAskPublish {
    final private Response resp;

    public EventQuestionAskPublish(Response resp) {
        this.resp = resp;
    }

    public Response getResp() {
        return resp;
    }
}
