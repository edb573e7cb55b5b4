/*
 * Callback through which the detail logic hands the UI first the answer-card rows and then the
 * pages to show.
 */
package com.up366.logic.homework;

import com.up366.logic.homework.logic.engine.page.PageData;

import java.util.List;

public interface IDetailCallBack {
    //显示主界面
    void initAnswerSheet(List<AnswerCardData> list);
    //显示页面,激活预加载
    void showPages(List<PageData> data);
}
