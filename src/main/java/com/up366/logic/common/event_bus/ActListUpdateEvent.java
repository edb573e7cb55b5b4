/*
 * Immutable bus event carrying an activity list refresh result: a code, a message and the status
 * of the list that was requested.
 */
package com.up366.logic.common.event_bus;

/**
 * 活动列表刷新结果; status tells which list (current or ended) was requested.
 */
public class ActListUpdateEvent {

    private int code;
    private String info;
    private int status;

    public ActListUpdateEvent(int code, String info, int status) {
        this.code = code;
        this.info = info;
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }
}
