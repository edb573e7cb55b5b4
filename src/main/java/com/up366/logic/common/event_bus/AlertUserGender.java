/*
 * Immutable bus event carrying the result code and message of a gender change, read through the
 * getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 修改性别的结果
 */
public class AlertUserGender {

    private int code;
    private String info;

    public AlertUserGender(int code, String info) {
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
