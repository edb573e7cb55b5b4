/*
 * Maps one row of the goods_list table through xUtils' annotations and ties a goods entry to its
 * order by order_id. Order keeps a list of these in a Transient field, so the goods are stored
 * only here and never with the order row.
 */
package com.up366.logic.mine.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 订单中的一件商品 (table goods_list): the order it belongs to, the goods id, name, price and count.
 */
@Table(name = "goods_list")
public class GoodsList {
    /**
     * No NoAutoIncrement here, unlike Order's key, so xUtils treats this int key as
     * auto-incremented on save.
     */
    @Id(column = "id")
    private int id;
    /**
     * Carries the same text as Order.orderId, which is the only link from a goods row back to its
     * order.
     */
    @Column(column = "order_id")
    private String orderId;
    @Column(column = "goods_id")
    private String goodsId;
    @Column(column = "goods_name")
    private String goodsName;
    /**
     * The price of one item; no column holds a line total, which would be goodsPrice times
     * goodsNum, e.g. 12.5 × 2 = 25.0.
     */
    @Column(column = "goods_price")
    private double goodsPrice;
    @Column(column = "goods_num")
    private int goodsNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }
}
