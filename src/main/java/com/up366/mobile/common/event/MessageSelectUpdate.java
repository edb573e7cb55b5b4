/*
 * Carries one Messages object in a public final field for a selection update.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.common.logic.model.Messages;

/**
 * @ Describe: MessageSelectUpdate
 */
public class MessageSelectUpdate {
    public final Messages messages;

    public MessageSelectUpdate(Messages messages) {
        this.messages = messages;
    }
}
