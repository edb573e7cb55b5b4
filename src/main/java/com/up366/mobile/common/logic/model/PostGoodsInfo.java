/*
 * Holds a goods id as text and a count, both fixed by the constructor; there are no setters.
 */
package com.up366.mobile.common.logic.model;

/**
 * One goods entry of an order to submit: the goods id and how many.
 */
public class PostGoodsInfo {
    private String goodsId;
    private int count;

    public PostGoodsInfo(String goodsId, int count) {
        this.goodsId = goodsId;
        this.count = count;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getCount() {
        return count;
    }
}
