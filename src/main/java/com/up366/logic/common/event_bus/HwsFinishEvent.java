/*
 * Immutable bus event carrying the result code and message of ending a homework, read through the
 * getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 结束作业的结果
 */
public class HwsFinishEvent {

    private int code;
    private String info;

    public HwsFinishEvent(int code, String info) {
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
