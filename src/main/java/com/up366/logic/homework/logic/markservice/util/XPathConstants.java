package com.up366.logic.homework.logic.markservice.util;

/**
 * XPath expressions over the paper, answer and student-answer documents, all of the form
 * &lt;elements&gt;&lt;element id="..."&gt;...&lt;/element&gt;&lt;/elements&gt;.
 * ${elementID} is replaced by the element id before use.
 */
public class XPathConstants {

    /** 所有试题 */
    public static final String Q_OBJECT_ALL = "/elements/element";

    /** 客观题 (question_kind 1) */
    public static final String Q_OBJECT = "/elements/element[question_kind=\"1\"]";

    /** 主观题 (question_kind 2) */
    public static final String Q_SUBJECTIVE = "/elements/element[question_kind=\"2\"]";

    /** 指定id的元素 */
    public static final String Q_ELEMENT_ID = "/elements/element[@id=\"${elementID}\"]";

    /** 学生作答中指定id的答案 (answers element) */
    public static final String STU_INPUT = "/elements/element[@id=\"${elementID}\"]/answers";

    /** 评判不正确的题目的评分数据 (mark_data whose result is not 1) */
    public static final String ERROR_QUEST = "/elements/element/mark_data[result!=\"" + Constants.CORRECT + "\"]";
}
