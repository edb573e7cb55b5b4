/*
 * Integer codes for question categories, concrete question types and the structural elements of a
 * homework paper, shared by the handler and page lookups in this package. Categories and question
 * types are separate numbering schemes, so objective and subjective reuse the values 1 and 2 that
 * also mean single and multiple choice. Structural element kinds use negative codes so they never
 * collide with the positive question types.
 */
package com.up366.ismart.homework.logic.engine.question;

/**
 * 试题类型
 */
public class HwQuestionType {

    /**
     * 题型分类，客观
     */
    public static final int Q_OBJECTIVE = 1;
    /**
     * 题型分类，主观
     */
    public static final int Q_SUBJECTIVE = 2;
    /**
     * 题型：单选
     */
    public static final int Q_TYPE_SINGLE = 1;
    /**
     * 题型：多选
     */
    public static final int Q_TYPE_MULTI = 2;
    /**
     * 题型：判断
     */
    public static final int Q_TYPE_TF = 3;
    /**
     * 题型：填空
     */
    public static final int Q_TYPE_BLANK = 4;
    /**
     * 题型：句子纠错(旧)
     */
    public static final int Q_TYPE_CORRECTION = 5;
    /**
     * 题型：两栏纠错
     */
    public static final int Q_TYPE_LINE = 6;
    /**
     * 题型：问答
     */
    public static final int Q_TYPE_QA = 7;
    /**
     * 题型：拖拽
     */
    public static final int Q_TYPE_DRAG = 8;
    /**
     * 题型：口语
     */
    public static final int Q_TYPE_ORAL = 9;
    /**
     * 题型：句子纠错(新)
     */
    public static final int Q_TYPE_CORRECTION_NEW = 10;

    /**
     * 题型：7选5
     */
    public static final int Q_TYPE_SQF = 11;

    /**
     * 题型：组合题
     */
    public static final int Q_TYPE_COMPLEX = 99;


    /**
     * 大标题
     */
    public static final int Q_TYPE_ELEMENT_SECTION = -2;
    /**
     * 短文
     */
    public static final int Q_TYPE_ELEMENT_TEXT = -1;


    /**
     * 题型：短文下面一组题
     */
    public static final int Q_TYPE_ELEMENT_CAPTION = -3;


    /**
     * 题型：单题
     */
    public static final int Q_TYPE_ELEMENT_QUESTION = -4;

    /**
     * Flag pair telling whether an element is tied to a group passage: 0 means not grouped, 1
     * means grouped.
     */
    public static int IS_NO_GROUP_TEXT = 0;
    public static int IS_GROUP_TEXT = 1;
}
