/*
 * Immutable bus event carrying the result code and message of a password change, read through the
 * getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 修改密码的结果
 */
public class AlertUserPassword {

    private int code;
    private String info;

    public AlertUserPassword(int code, String info) {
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
