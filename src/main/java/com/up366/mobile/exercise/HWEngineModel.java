/*
 * Integer codes naming the modes the exercise engine is opened in, such as current homework, error
 * notebook, self-test or teacher preview.
 */
package com.up366.mobile.exercise;

public class HWEngineModel {
    public static final int MODEL_CUR_HOMEWORK = 1;//当前作业
    public static final int MODEL_FINISH_HOMEWORK = 2;//完成/补做作业
    public static final int MODEL_ERRORNOTE = 3;//错题本
    public static final int MODEL_ERROR_SIMILIRA = 4;//错题回顾之 巩固练习 查看
    public static final int MODEL_COURSE_BOOK = 5;//当前作业-课包
    public static final int MODEL_SIMILAR_QUESTION = 6;//巩固练习
    public static final int MODEL_SELF_STUDY = 7;//自测练习
    public static final int MODEL_ISMART_MYLAB = 8;//ismart mylab
    public static final int MODEL_BOOK_TEST_CHAPTER = 9;//课本测试-考试引擎
    /**
     * Codes 10 and 11 carry no description; no constant uses 14 to 19.
     */
    public static final int MODEL_ERROR_QUE = 10;
    public static final int MODEL_ERROR_QUE_BROWSE = 11;
    public static final int MODEL_WORD_NOTE = 12;//词汇学习
    public static final int MODEL_VIEW_TEXT = 13;//原文查看
    public static final int MODEL_TEACHER_PREVIEW = 20;//作业预览
}
