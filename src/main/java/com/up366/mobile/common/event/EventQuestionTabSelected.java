/*
 * Carries the chosen question-list tab as an int.
 */
package com.up366.mobile.common.event;

/**
 * @ Describe: 问答页Tab切换 全部/我的/问我的
 */
public class EventQuestionTabSelected {
    public static final int QUESTION_ALL = 1;
    public static final int QUESTION_MINE = 2;
    public static final int QUESTION_ASK_ME = 3;

    /**
     * Expected to be QUESTION_ALL, QUESTION_MINE or QUESTION_ASK_ME; the constructor stores any
     * value as given.
     */
    final private int type;

    public EventQuestionTabSelected(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
