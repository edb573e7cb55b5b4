package com.up366.mobile.common.event;

/**
 * @ Describe: 帮助页点击事件
 */
public class HelpOnClickTitleItem {
    /**
     * Identifier of the clicked title item, fixed at construction.
     */
    private int vid;

    public HelpOnClickTitleItem(int vid) {
        this.vid = vid;
    }

    public int getVid() {
        return vid;
    }
}
