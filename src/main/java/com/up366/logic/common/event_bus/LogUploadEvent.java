/*
 * Immutable bus event carrying one log-upload status value.
 */
package com.up366.logic.common.event_bus;

/**
 * 日志上传状态: status -1 failed, 0 the queue changed (an upload finished).
 */
public class LogUploadEvent {

    private int status;

    public LogUploadEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
