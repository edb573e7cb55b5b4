/*
 * Holds one numeric goods id, the value each item of UserOrder's goods list carries.
 */
package com.up366.mobile.common.logic.model;

/**
 * One goods entry of an order's goods list.
 */
public class UserOrderGoods {
    private int goodsId;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }
}
