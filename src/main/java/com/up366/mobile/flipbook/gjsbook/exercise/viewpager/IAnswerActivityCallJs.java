package com.up366.mobile.flipbook.gjsbook.exercise.viewpager;

import com.up366.common.bus.DownloadEvent;

/**
 * The activity uses this to reach each page's script side; instances are kept per position in the
 * adapter's getMapJs.
 */
public interface IAnswerActivityCallJs {
    /**
     * Activity 在onResume时调用
     */
    void onResume();

    /**
     * Activity 在onPause时调用
     */
    void onPause();

    /**
     * Activity 在onStop时调用
     */
    void onStop();

    /**
     * 调用js方法
     */
    void callJsMethod(String method);

    /**
     * 调用js后台方法，注册事件
     */
    void callRegisterJsEvent(String eventName);

    /**
     * 开始加载
     */
    void startLoading();
    /**
     * 结束加载
     */
    void stopLoading();

    /**
     * 判断是否已经注册该js后台方法
     * @param methodName 方法名
     * @return true 已注册  false 未注册
     */
    boolean hasRegisterEvent(String methodName);

    /**
     * 初始化全屏时的监听数据
     */
    void initCallBack();

    /**
     * Activity 调用页面的onEnterPage函数
     */
    void onEnterPage();

    /**
     * 设置全屏时，使用webview将内容全部填充到全屏的FrameLayout中
     */
    void fullNewVideoScreen();


    /**
     * Passes a download event on to the page.
     */
    void onDownloadEventNotify(DownloadEvent evt);
}
