/*
 * Pairs the Response of a goods-detail request with a GoodsDescInfo, so a subscriber gets the
 * request result and the detail object in one event; both fields are final.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.market.GoodsDescInfo;

/**
 * @ Describe: 合作项目详情
 */
public class GoodsDescRefresh {
    final private Response resp;
    final private GoodsDescInfo goodsDesc;

    public GoodsDescRefresh(Response resp, GoodsDescInfo goodsDesc) {
        this.resp = resp;
        this.goodsDesc = goodsDesc;
    }

    public Response getResp() {
        return resp;
    }

    public GoodsDescInfo getGoodsDesc() {
        return goodsDesc;
    }
}
