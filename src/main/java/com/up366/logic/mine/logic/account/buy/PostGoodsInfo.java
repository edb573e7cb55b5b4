/*
 * Holds one goods id with its count; both are fixed by the constructor, since there are no
 * setters.
 */
package com.up366.logic.mine.logic.account.buy;

/**
 * 订单中的一项商品: the goods id and how many.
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
