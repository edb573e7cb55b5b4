/*
 * Immutable bus event carrying the result code and message of publishing a homework, read through
 * the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 发布作业的结果
 */
public class HwsPublishEvent {

    private int code;
    private String info;

    public HwsPublishEvent(int code, String info) {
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
