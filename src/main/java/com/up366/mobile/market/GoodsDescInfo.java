/*
 * Holds a single goods description string, read and written through a plain getter and setter.
 */
package com.up366.mobile.market;

/**
 * 商品详情
 */
public class GoodsDescInfo {
    private String goodsDesc;

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }
}
