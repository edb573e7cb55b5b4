/*
 * Holds the single value read from the order-creation answer, the order id as text.
 */
package com.up366.mobile.common.logic.model;

/**
 * The answer to a submitted order: the new order's id.
 */
public class CreateOrder {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
