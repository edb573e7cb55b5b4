/*
 * Asks the recommend page to reload its list for a stage and a tag, both given as GoodsCategory;
 * the two fields are final and set only in the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.market.GoodsCategory;

/**
 * @ Describe: 刷新Recommend页面列表Eventbus
 */
public class RefreshRecommendList {
    private final GoodsCategory stage;
    private final GoodsCategory tag;

    public RefreshRecommendList(GoodsCategory stage, GoodsCategory tag) {
        this.stage = stage;
        this.tag = tag;
    }

    public GoodsCategory getStage() {
        return stage;
    }

    public GoodsCategory getTag() {
        return tag;
    }
}
