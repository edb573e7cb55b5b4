/*
 * Holds a prepared order as a list of goods entries plus a total price as a double.
 */
package com.up366.mobile.common.logic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The order the server prepares before it is submitted: the goods and the total price.
 */
public class InitCreateOrder {
    /**
     * Starts empty, so getGoods never returns null unless setGoods was given null.
     */
    private List<InitCreateOrderGoods> goods = new ArrayList<>();
    private double totalPrice;

    public List<InitCreateOrderGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<InitCreateOrderGoods> goods) {
        this.goods = goods;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
