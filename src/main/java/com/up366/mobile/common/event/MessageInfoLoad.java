/*
 * Carries one Messages result with its Response through public final fields.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.Messages;

/**
 * @ Describe: MessageInfo
 */
public class MessageInfoLoad {
    public final Response resp;
    public final Messages result;

    public MessageInfoLoad(Response resp, Messages result) {
        this.resp = resp;
        this.result = result;
    }

    /**
     * The single-argument form sets resp to null, so readers must check it before use.
     */
    public MessageInfoLoad(Messages result) {
        this.resp = null;
        this.result = result;
    }
}
