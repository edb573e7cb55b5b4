/*
 * Immutable bus event carrying the result code and message of deleting an order, read through the
 * getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 删除订单的结果
 */
public class DeleteMyOrder {

    private int code;
    private String info;

    public DeleteMyOrder(int code, String info) {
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
