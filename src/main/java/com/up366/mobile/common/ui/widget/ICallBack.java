package com.up366.mobile.common.ui.widget;

/**
 * 回调接口
 */
public interface ICallBack {

    /**
     * 启动Activity后调用的回调方法
     */
    void afterStartIntent();
}
