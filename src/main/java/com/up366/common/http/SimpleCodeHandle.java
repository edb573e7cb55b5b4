/*
 * Passes a response back to the request's onResponse on the main thread, with null as the second
 * argument. preHandleRequest does nothing.
 */
package com.up366.common.http;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

public class SimpleCodeHandle {

    public <T> void handle(RequestParams<T> params, Response response) {
        response.getCode();
        postErrResponse(params, response);
    }

    public <T> void preHandleRequest(RequestParams<T> params) {
    }

    protected <T> void postErrResponse(final RequestParams<T> requestParams,
                                       final Response resp) {
        // The callback runs later as a posted task, not inside handle, so callers must not expect
        // it to have run when handle returns.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() {
                requestParams.onResponse(resp, null);
            }
        });
    }
}
