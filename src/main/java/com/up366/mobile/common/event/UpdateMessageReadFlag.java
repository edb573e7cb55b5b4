/*
 * Carries one Messages object in a public final field, assigned once by the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.common.logic.model.Messages;

/**
 * 同步未读数通知事件
 */
public class UpdateMessageReadFlag {
    public final Messages m;

    public UpdateMessageReadFlag(final Messages messages1) {
        this.m = messages1;
    }

}
