/*
 * Holds the numeric goods id of one prepared-order entry, with nothing else per entry.
 */
package com.up366.mobile.common.logic.model;

/**
 * One goods entry of a prepared order.
 */
public class InitCreateOrderGoods {
    private int goodsId;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }
}
