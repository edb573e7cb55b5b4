/*
 * Immutable bus event carrying the result code and message of a mail or phone change, read through
 * the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 修改邮箱或手机的结果
 */
public class AlertUserEmailPhone {

    private int code;
    private String info;

    public AlertUserEmailPhone(int code, String info) {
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
