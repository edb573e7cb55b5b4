/*
 * Request body for creating an order: a goods list, an optional bonus id, a balance-payment flag
 * and an order type string that defaults to "1". The InitCreateOrder constructor builds a one-item
 * order from the first listed goods. It turns on balance payment when the balance from Auth covers
 * the order's total price.
 */
package com.up366.mobile.common.logic.model;

import com.up366.mobile.common.logic.Auth;

import java.util.ArrayList;
import java.util.List;

public class PostOrderData {
    private List<PostGoodsInfo> goods;//商品列表（商品id，数量）
    private String bonusId;//如果没有则传空，如果有多个则传第一个
    private boolean useBalanace;//是否使用余额支付
    private String type="1";//String	1：图书 2：书包 3:有声练习破解
    public PostOrderData(){
    }
    public PostOrderData(InitCreateOrder initCreateOrder){
        // With null input every field keeps its default: goods null, bonusId null, balance payment
        // off, type "1".
        if(initCreateOrder==null) return;
        // An equal amount is enough: a balance of 30 against a total of 30 sets useBalanace to
        // true.
        useBalanace=Auth.cur().info().getMyAccountFromPre()>=initCreateOrder.getTotalPrice();//余额足够时使用余额支付
        goods=new ArrayList<>();
        // get(0) needs at least one goods entry, and any further entries are ignored.
        InitCreateOrderGoods goodInfo =initCreateOrder.getGoods().get(0);
        PostGoodsInfo postGoodsInfo=new PostGoodsInfo(goodInfo.getGoodsId()+"",1);
        goods.add(postGoodsInfo);//只取第一个商品，数量为1
    }

    public PostOrderData(List<PostGoodsInfo> goods, String bonusId, boolean useBalanace, String type) {
        this.goods = goods;
        this.bonusId = bonusId;
        this.useBalanace = useBalanace;
        this.type = type;
    }

    public List<PostGoodsInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<PostGoodsInfo> goods) {
        this.goods = goods;
    }

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public boolean isUseBalanace() {
        return useBalanace;
    }

    public void setUseBalanace(boolean useBalanace) {
        this.useBalanace = useBalanace;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
