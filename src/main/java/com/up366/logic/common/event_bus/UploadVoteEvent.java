/*
 * Immutable bus event carrying one vote submission status.
 */
package com.up366.logic.common.event_bus;

/**
 * 投票提交状态: status 7 submitted, other failed.
 */
public class UploadVoteEvent {

    private int status;

    public UploadVoteEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
