/*
 * Plain data holder for one order in the order list, filled through setters and read through
 * getters. It has no logic of its own.
 */
package com.up366.mobile.user.order;

/**
 * An order of the user as the order list shows it: number, time, state, goods count and sum.
 */
public class UserOrderItemData {
    /**
     * Kept as text; it is shown as given.
     */
    private String orderNum;
    private String orderTime;
    /**
     * An int code; its values are interpreted wherever the list is drawn.
     */
    private int status;
    private int goodNum;
    /**
     * A double sum of the order, as given by its source.
     */
    private double totalMoney;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }
}
