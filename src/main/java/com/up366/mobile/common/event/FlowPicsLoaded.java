/*
 * Delivers the list of carousel pictures once loaded; the constructor stores the list reference as
 * passed, without copying.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.common.views.rotationmap.FlowPic;

import java.util.List;

/**
 * @ Describe: 轮播图数据加载完毕
 */
public class FlowPicsLoaded {
    final private List<FlowPic> pics;

    public FlowPicsLoaded(List<FlowPic> pics) {
        this.pics = pics;
    }

    public List<FlowPic> getPics() {
        return pics;
    }
}
