/*
 * Declares the calls a split exercise view makes back into its host screen: storing an answer
 * under a key, and reading the exercise data, answer-card list, model, page state, submit state
 * and homework name. It also lets the view ask the host to show input, take a picture, hide
 * loading, jump to a question, or change orientation and split ratio.
 */
package com.up366.mobile.homework.exercise.callback;

import android.content.Context;

import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.ExerciseData;

import java.util.List;

public interface ISplitCallActivityBack {

    /**
     * 根据Key,将答案保存
     */
    void saveAnswer(String key, String answer);

    /**
     * 获取题目的类型
     */
    int getModel();

    void getPicture(String filePath, String camera, int isSmall);

    int getPageState();

    List<AnswerCardData> getCardDataList();

    ExerciseData getExerciseData();

    void setRequestedOrientation(int orientation);

    String getHomeworkName();

    void setSplitViewRatio(float ratio);

    /**
     * 显示输入框
     */
    void showInput(String key, String answer, String content, String title, int inputType);

    /**
     * This is the same (position, smallPos) pair that AnswerCardHelperNew turns into an item view
     * id as position * 1000 + smallPos.
     */
    void updateSelectAnswerCardItem(int position, int smallPos);

    /**
     * 隐藏Loading框
     */
    void hideLoading();

    /**
     * @param questionNo 题目序号
     */
    void gotoByQuestionNo(String questionNo);

    /**
     * 获取当前的提交状态
     */
    boolean getHasSubmit();

    /**
     * 返回当前页面的Context
     */
    Context getContext();

}
