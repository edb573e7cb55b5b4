package com.valvoria.pullrefreshlibrary.refreshview;

import android.content.Context;
import android.view.View;

import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Function: 构造可以拖拽的头部
 */
public interface IRefreshView {
    /**
     * 初始化headerView
     *
     * @param headerView  headerView
     * @param contentView content View
     */
    void initView(View headerView, View contentView);

    /**
     * Receives the drag progress as a float; the interface itself sets no range for it.
     */
    void updatePercent(float progress);

    /**
     * Passes the context and the owning PullRefreshLayout, so an implementation can reach its host
     * layout.
     */
    void init(Context context, PullRefreshLayout root);

    /**
     * The last refresh time arrives as an already formatted string.
     */
    void setRefreshTime(String lastRefreshTime);

    /**
     * 下拉超过一定的距离调用
     *
     * @param top     当前top的坐标
     * @param step1Y1 时间的超过的坐标的值
     */
    void toStep1(Context context, int top, int step1Y1);

    /**
     * 下拉超过一定的距离调用
     *
     * @param top     当前top的坐标
     * @param step1Y1 时间的超过的坐标的值1
     */
    void toStep2(Context context, int top, int step1Y1);

    /**
     * 下拉超过一定的距离调用
     *
     * @param top     当前top的坐标
     * @param step1Y1 时间的超过的坐标的值1
     */
    void toStep3(Context context, int top, int step1Y1);

    /**
     * 下拉超过一定的距离调用
     */
    void toStep4(Context context);
}
