/*
 * Same shape as MessageInfoLoad but holds a list of Messages; fields are public and final.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.Messages;

import java.util.List;

/**
 * @ Describe: MessageLoad
 */
public class MessageLoad {
    public final Response resp;
    public final List<Messages> result;

    public MessageLoad(Response resp, List<Messages> result) {
        this.resp = resp;
        this.result = result;
    }

    /**
     * Leaves resp null; HomeworkListRefresh builds a code-0 Response instead.
     */
    public MessageLoad(List<Messages> result) {
        this.resp = null;
        this.result = result;
    }
}
