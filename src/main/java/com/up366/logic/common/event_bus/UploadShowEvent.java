/*
 * Immutable bus event reporting a show or note upload status together with the guid of its upload
 * log.
 */
package com.up366.logic.common.event_bus;

/**
 * 展示/笔记上传状态: status 5 failed, 6 uploading, 7 finished; guid names the upload log.
 */
public class UploadShowEvent {

    private int status;
    private String guid;

    public UploadShowEvent(int status, String guid) {
        this.status = status;
        this.guid = guid;
    }

    public int getStatus() {
        return status;
    }

    public String getGuid() {
        return guid;
    }
}
