/*
 * Immutable bus event carrying the result code and message of a homework list refresh, read
 * through the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 作业列表刷新结果
 */
public class HwsUpdateEvent {

    private int code;
    private String info;

    public HwsUpdateEvent(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
