/*
 * Immutable bus event reporting a homework upload: a status code, the batch record it concerns,
 * and a failure message.
 */
package com.up366.logic.common.event_bus;

import com.up366.logic.course.logic.detail.homework.HwUploadInfo;

/**
 * 作业上传状态: status 5 failed, 6 uploading, 7 finished, 8 progress; info is the batch being uploaded, msg the failure text.
 */
public class UploadEvent {

    private int status;
    private HwUploadInfo info;
    /**
     * Carries text only when the status reports a failure; subscribers read it for status 5 and
     * ignore it otherwise.
     */
    private String msg;

    public UploadEvent(int status, HwUploadInfo info, String msg) {
        this.status = status;
        this.info = info;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public HwUploadInfo getInfo() {
        return info;
    }

    public String getMsg() {
        return msg;
    }
}
