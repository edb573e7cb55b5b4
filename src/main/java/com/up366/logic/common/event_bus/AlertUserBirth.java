/*
 * Immutable bus event carrying the result code and message of a birthday change, read through the
 * getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 修改生日的结果
 */
public class AlertUserBirth {

    private int code;
    private String info;

    public AlertUserBirth(int code, String info) {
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
