/*
 * Carries the user's purchased products with an optional Response; the list-only constructor
 * leaves resp null.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.ProductInfo;

import java.util.Collections;
import java.util.List;

/**
 * @ Describe: 用户订购课程刷新Eventbus
 */
public class HasBuyProductRefresh {
    final private Response resp;
    final private List<ProductInfo> products;

    public HasBuyProductRefresh(Response resp, List<ProductInfo> products) {
        this.resp = resp;
        this.products = products;
    }

    public HasBuyProductRefresh(List<ProductInfo> products) {
        this.resp = null;
        this.products = products;
    }

    public Response getResp() {
        return resp;
    }

    /**
     * Sorts the stored list in place, newest addTime first, on every call, so the caller's list is
     * reordered too; addTimes 5, 9, 7 come back as 9, 7, 5. A null list throws.
     */
    public List<ProductInfo> getProducts() {
        Collections.sort(products, (lhs, rhs) ->
                Long.compare(rhs.getAddTime(), lhs.getAddTime()));
        return products;
    }
}
