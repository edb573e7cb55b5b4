/*
 * Carries the Response for marking a question solved; the final field is set in the constructor
 * and read through getResp.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

/**
 * @ Describe: QuestionShowActivity解决按钮Eventbus
 */
public class EventQuestionSolve {
    final private Response resp;

    public EventQuestionSolve(Response resp) {
        this.resp = resp;
    }

    public Response getResp() {
        return resp;
    }
}
