/*
 * Holds the goods ids for a purchase as one string. The string comes from a raw value, from a
 * single GoodsInfo's id, or from joining with commas the ids parsed from a UserOrder's JSON goods
 * list.
 */
package com.up366.mobile.common.logic.model;

import com.alibaba.fastjson.JSON;
import com.up366.mobile.market.GoodsInfo;

import java.io.Serializable;
import java.util.List;

public class BuyGood implements Serializable {
    private String goodsIds;

    public  BuyGood(String goodsIds){
        this.goodsIds=goodsIds;
    }
    public BuyGood(GoodsInfo gInfo){
        goodsIds = gInfo.getGoodsId() + "";
    }
    public BuyGood(UserOrder ordInfo) {
        List<UserOrderGoods> goods = JSON.parseArray(ordInfo.getGoodsList(), UserOrderGoods.class);
        StringBuffer sb = new StringBuffer();
        // Ids 5 and 7 build "5,7,", which is trimmed to "5,7". With no goods there is nothing to
        // trim, and substring(0, -1) throws.
        for(UserOrderGoods good : goods) {
            sb.append(good.getGoodsId() + ",");
        }
        // drop the trailing comma
        goodsIds = sb.toString().substring(0, sb.length() - 1);
    }

    public String getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(String goodsIds) {
        this.goodsIds = goodsIds;
    }
}
