/*
 * Keeps one order as a row of table user_order keyed by order_id, with its status, its creation
 * time as a long, and its goods as one JSON text instead of a separate table.
 */
package com.up366.mobile.common.logic.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One order of the user, as the order list returns it and as it is kept in the user's database.
 */
@Table(name = "user_order")
public class UserOrder {
    /**
     * The primary key, so each order id maps to at most one row of the table.
     */
    @Column(name = "order_id", isId = true)
    private String orderId;
    @Column(name = "order_status")
    private int orderStatus;//订单状态 (2: 已取消)
    @Column(name = "create_time")
    private long createTime;
    @Column(name = "goods_list")
    private String goodsList;//商品列表 (JSON数组，每项含goodsId)

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(String goodsList) {
        this.goodsList = goodsList;
    }
}
