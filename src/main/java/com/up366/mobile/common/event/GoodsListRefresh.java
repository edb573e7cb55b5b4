/*
 * Carries a list of goods tagged with the list it belongs to, TYPE_MARKET or TYPE_RECOMMEND, plus
 * an optional Response.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.market.GoodsInfo;

import java.util.List;

/**
 * @ Describe: 商品列表
 */
public class GoodsListRefresh {
    public static final int TYPE_MARKET = 1;
    public static final int TYPE_RECOMMEND = 2;
    /**
     * The TYPE_MARKET initializer is always replaced, since both constructors assign type.
     */
    private int type = TYPE_MARKET;
    final private Response resp;
    final private List<GoodsInfo> goods;

    public GoodsListRefresh(Response resp, int type, List<GoodsInfo> goods) {
        this.resp = resp;
        this.type = type;
        this.goods = goods;
    }

    /**
     * Variant without a request result: getResp returns null, so subscribers must null-check it
     * before reading it.
     */
    public GoodsListRefresh(List<GoodsInfo> goods, int type) {
        this.type = type;
        this.resp = null;
        this.goods = goods;
    }

    public int getType() {
        return type;
    }

    public List<GoodsInfo> getGoods() {
        return this.goods;
    }

    public Response getResp() {
        return resp;
    }
}
