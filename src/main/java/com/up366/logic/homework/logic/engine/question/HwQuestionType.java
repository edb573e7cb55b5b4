/*
 * Integer codes that tag question kinds and paper elements; QuestionBuilder picks a parsing
 * handler by these codes and QuestionHtmlMapUtils picks an HTML page by them.
 */
package com.up366.logic.homework.logic.engine.question;

public class HwQuestionType {

    // 客观题
    public final static int Q_OBJECTIVE = 1;
    // 主观题
    public final static int Q_SUBJECTIVE = 2;

    public static int IS_NO_GROUP_TEXT = 0;// [非组合题文字内容]
    public static int IS_GROUP_TEXT = 1;  // [组合题文字内容]

    public final static int Q_TYPE_SINGLE = 1;  //单选
    public final static int Q_TYPE_MULTI = 2;   //多选
    public final static int Q_TYPE_TF = 3;      //判断
    public final static int Q_TYPE_BLANK = 4;   //填空
    public final static int Q_TYPE_CORRECTION = 5; //改错
    public final static int Q_TYPE_LINE = 6;    //连线
    public final static int Q_TYPE_QA = 7;      //问答
    public final static int Q_TYPE_DRAG = 8;    //拖拽
    public final static int Q_TYPE_ORAL = 9;    //口语
    public final static int Q_TYPE_CORRECTION_NEW = 10;     //改错新试卷
    public final static int Q_TYPE_SQF = 11;    //57 填空
    public final static int Q_TYPE_ORAL_PART_B = 12;//口语 Part B
    public final static int Q_TYPE_ORAL_PART_C = 13;    //口语 Part C
    /**
     * Has an HTML page in QuestionHtmlMapUtils but no handler in QuestionBuilder, so an element of
     * this type converts to null.
     */
    public final static int Q_TYPE_COMPLEX = 99;

    /**
     * Negative codes are element types; -4 is swapped for the element's question_type value before
     * the handler lookup.
     */
    public final static int Q_TYPE_ELEMENT_TEXT = -1; //试卷的文本内容
    public final static int Q_TYPE_ELEMENT_SECTION = -2;
    public final static int Q_TYPE_ELEMENT_CAPTION = -3;
    public final static int Q_TYPE_ELEMENT_QUESTION = -4;

}
