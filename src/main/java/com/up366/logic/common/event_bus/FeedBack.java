/*
 * Immutable bus event carrying a feedback result; upLog tells a log upload apart from plain
 * feedback.
 */
package com.up366.logic.common.event_bus;

/**
 * 意见反馈/日志上传的结果; code 1 uploaded, 2 uploading, other failed.
 */
public class FeedBack {

    private boolean upLog;
    private int code;
    private String info;

    public FeedBack(boolean upLog, int code, String info) {
        this.upLog = upLog;
        this.code = code;
        this.info = info;
    }

    public boolean isUpLog() {
        return upLog;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
