/*
 * Carries one integer code for a resubmit, fixed at construction.
 */
package com.up366.logic.common.event_bus;

/**
 * 该类是重新提交的事件
 */
public class ReCommitEvent {
    private int code;
    public ReCommitEvent(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
