package com.up366.ismart.homework.ui.exercise.callback;

import android.view.View;

import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.homework.logic.paper.ExcisePathMgr;

/**
 * Callback through which split-screen pages and their scripts reach the host activity.
 */
public interface ISplitCallActivityBack {
    /**
     * 获取当前图片的透明度
     *
     * @return
     */
    int getCurPageAlpha();


    /**
     * 获取习题路径管理器
     *
     * @return
     */
    ExcisePathMgr getPathMgr();


    /**
     * 获取当前页面加载状态
     *
     * @return
     */
    int getPageState();

    /**
     * 全屏展示视频
     *
     * @param view
     */
    void setFullScreenVideo(View view);

    /**
     * 选中当前试题
     *
     * @param bigPos
     * @param smallPos
     */
    void updateSelectAnswerCardItem(int bigPos, int smallPos);

    /**
     * 获取图片
     *
     * @param oilPath  原图
     * @param headPath    缩略图
     * @param imageIndex 第几张图片
     */
    void getPicture(String oilPath, String headPath, int imageIndex);

    /**
     * 显示输入框
     *
     * @param question
     * @param content
     * @param anserId
     * @param key
     * @param limit
     */
    void showInput(String question, String content, String anserId, String key, int limit);

    /**
     * 分屏比例的设置
     *
     * @param ratio
     */
    void setSplitViewRatio(float ratio);

    /**
     * 设置竖屏或横屏模式
     *
     * @param requestedOrientation
     */
    void setRequestedOrientation(int requestedOrientation);

    /**
     * 跳转到某资源
     *
     * @param key
     */
    void gotoByQuestionNo(String key);

    /**
     * 跳转到某一页
     *
     * @param bigIndex
     * @param smallIndex （小于0，表示大题没有小题） 题卡角标
     */
    void gotoPage(int bigIndex, int smallIndex);

    /**
     * 隐藏进度条
     */
    void hideLoading();

    /**
     * 展示删除视频dialog
     * @param callback
     */
    void showDeleteVideoDialog(CommonCallBack<String> callback);

    /**
     * Title visibility is scoped to one big/small pair, bid and sid.
     */
    void setTitleAlpha(boolean visible, int bid, int sid);


}
