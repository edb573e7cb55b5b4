/*
 * Callback through which exercise detail code hands over the pages to display and the entries used
 * to build the answer card.
 */
package com.up366.ismart.homework.ui.exercise.callback;

import com.up366.ismart.homework.logic.engine.page.PageData;
import com.up366.ismart.homework.ui.exercise.viewpager.AnswerCardData;

import java.util.List;

public interface IDetailCallBack {
    /**
     * 展示试题内容
     *
     * @param pageDatas
     */
    void showPages(List<PageData> pageDatas);

    /**
     * 初始化答题卡
     *
     * @param answerCardDatas
     */
    void initAnswerSheet(List<AnswerCardData> answerCardDatas);
}
