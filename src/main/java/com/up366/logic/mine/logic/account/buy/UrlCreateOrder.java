/*
 * Receives the answer of addProductToOrder in BuyMgr, parsed by fastjson into the price, the
 * balance and the list of coupons the user may apply.
 */
package com.up366.logic.mine.logic.account.buy;

import com.up366.logic.mine.db.Coupon;
import java.util.List;

/**
 * 确认订单页的数据 (submit-init): the goods name and price, the usable coupons (bonusList) and the
 * account balance.
 */
public class UrlCreateOrder {
    private String goodsName;
    /**
     * Price and balance are doubles, so comparing them, e.g. 9.9 against 10.0, is subject to
     * floating-point rounding.
     */
    private double goodsPrice;
    private double balance;
    /**
     * Null when the answer has no such list, so check before iterating.
     */
    private List<Coupon> bonusList;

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

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public List<Coupon> getBonusList() {
        return bonusList;
    }

    public void setBonusList(List<Coupon> bonusList) {
        this.bonusList = bonusList;
    }
}
