/*
 * Immutable bus event carrying the result code and message of an account name change, read through
 * the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 修改账户名的结果
 */
public class AlertUserAccountName {

    private int code;
    private String info;

    public AlertUserAccountName(int code, String info) {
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
