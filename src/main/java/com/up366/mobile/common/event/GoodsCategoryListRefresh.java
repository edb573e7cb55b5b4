/*
 * Carries the refreshed list of goods categories; the constructor keeps the caller's list
 * reference, so later changes to that list show through getTypes.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.market.GoodsCategory;

import java.util.List;

/**
 * @ Describe: 商品分类列表刷新Eventbus
 */
public class GoodsCategoryListRefresh {
    final private List<GoodsCategory> types;

    public GoodsCategoryListRefresh(List<GoodsCategory> types) {
        this.types = types;
    }

    public List<GoodsCategory> getTypes() {
        return types;
    }
}
