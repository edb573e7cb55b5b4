/*
 * Immutable bus event carrying the result code and message of an order cancellation, read through
 * the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 取消订单的结果
 */
public class CancleMyOrder {

    private int code;
    private String info;

    public CancleMyOrder(int code, String info) {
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
