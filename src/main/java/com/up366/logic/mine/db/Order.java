/*
 * Maps one row of the orders table through xUtils, keyed by the server's order id string.
 * goodsList is Transient, so the goods stay in goods_list rows joined by order_id and must be
 * loaded and set on the order separately.
 */
package com.up366.logic.mine.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import java.util.List;

/**
 * 我的订单 (table orders): type, pay status and create time, with its goods (stored in goods_list).
 */
@Table(name = "orders")
public class Order {
    /**
     * NoAutoIncrement makes xUtils keep the given key, so orderId must be set before the order is
     * saved.
     */
    @Id(column = "order_id")
    @NoAutoIncrement
    private String orderId;
    @Column(column = "type")
    private int type;
    @Column(column = "pay_status")
    private int payStatus;
    /**
     * A column of its own, not summed from the goods rows.
     */
    @Column(column = "total_price")
    private double totalPrice;
    /**
     * A long, so it holds values beyond the int range.
     */
    @Column(column = "create_time")
    private long createTime;
    /**
     * Null until something calls setGoodsList; saving or loading an Order does not fill it.
     */
    @Transient
    private List<GoodsList> goodsList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<GoodsList> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsList> goodsList) {
        this.goodsList = goodsList;
    }
}
