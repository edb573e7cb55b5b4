package com.up366.mobile.flipbook.gjsbook.exercise.viewpager;

import android.view.View;

import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;

/**
 * 每一页的数据对象与主Activity交流的类，由于viewpager每页的独立性，各页与Activity的交流通过该类。
 *
 */
public interface IAnswerJsCallActivity {
    /**
     * 展示输入禁止的View和输入提示的View
     *
     * @param disabledInputContent 无法输入的提示
     * @param prompt 输入时的提示
     * @param content 原先已经输入的内容
     */
    void showInput(String disabledInputContent, String prompt, String content);
    /**
     * 打开页面，根据对象不同，页面类型不同。
     *
     * @param type 要打开的页面类型
     * @param page 页面对象
     */
    void openNewPage(String type,CatalogPage page);

    /**
     * 关闭当前页面
     */
    void closePage();

    /**
     * 返回教材详情页面
     * @param msg 提示
     */
    void closeAllPage(String msg);

    /**
     * Gives the activity the view to show when a page enters full screen.
     */
    void onFullScreen(View fullScreenView);
    /**
     * Returns the same full-screen view when leaving full screen.
     */
    void onExitFullScreen(View fullScreenView);

    /**
     * 隐藏返回按钮
     * @param enabledHideBack true 隐藏
     */
    void hideBackBtn(boolean enabledHideBack);

    /**
     * 启用 或 禁用 手动滑动
     */
    void enadbledSlide(boolean enabled);

    /**
     * 自定义 左右 滑动的禁用和启用
     *
     * @param direction 0--左   1--右
     * @param enabled true 禁用   false 启用
     */
    void disableSlideDirection(int direction, boolean enabled);

    /**
     * Opens a task from a page, with its id and task count.
     */
    void gotoTask(String page, String taskId, int taskCounts);

    /**
     * Moves the pager one page forward.
     */
    void gotoNextPage();

    /**
     * Moves the pager one page back.
     */
    void gotoPrevPage();

    void setTitle(String title);

    /**
     * js交卷，即答案完成，不可修改，显示查看答案。
     */
    void onSubmitTask();

    /**
     * 播放视频文件
     * @param path 视频文件地址
     */
    void playResVideo(String path);

    /**
     * Asks the activity to download this page's chapter again.
     */
    void redownloadChapater(CatalogPage page);

    void similarQuestion(String parentRecordId, int titleCount);

    /**
     * Gives pages access to the chapter the activity shows.
     */
    TreeBookChapter getTreeBookChapter();
}
