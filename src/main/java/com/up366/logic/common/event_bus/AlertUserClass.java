/*
 * Immutable bus event carrying the result code and message of a class request or change, read
 * through the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 申请/修改班级的结果
 */
public class AlertUserClass {

    private int code;
    private String info;

    public AlertUserClass(int code, String info) {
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
