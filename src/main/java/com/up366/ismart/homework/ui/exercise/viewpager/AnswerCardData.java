/*
 * Wraps one AnswerSheet entry for display in the answer card. Position, item type, label and done
 * state are all read from the wrapped sheet. This means setSheetData must run before any of those
 * getters. getKey is the only one that checks for a missing sheet and returns null in that case.
 */
package com.up366.ismart.homework.ui.exercise.viewpager;

import com.up366.ismart.homework.logic.paper.answersheet.AnswerSheet;

/**
 * 答题卡的显示
 */
public class AnswerCardData {
    public static final int TITLE = 0;
    public static final int ANSWER = 1;

    public static final int STAT_NO_DONE = 0;
    public static final int STAT_DONE = 1;


    private int bigPos;
    private int smallPos;

    /**
     * 类型
     */
    private int type = TITLE;
    private String name;
    private int state = STAT_DONE;

    private AnswerSheet sheetData;

    public AnswerCardData() {

    }


    public int getBigPos() {
        return sheetData.getBigPageIndex();
    }

    public void setBigPos(int bigPos) {
        this.bigPos = bigPos;
    }

    public int getSmallPos() {
        return sheetData.getSmallPageIndex();
    }

    public void setSmallPos(int smallPos) {
        this.smallPos = smallPos;
    }

    /**
     * Only sheet types -3 and -2 count as titles; every other value, such as 0 or 1, is shown as
     * an answer cell.
     */
    public int getType() {
        // 答题卡类型 -3、-2 为标题
        return (sheetData.getType() == -3 || sheetData.getType() == -2) ? TITLE : ANSWER;

    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return sheetData.getqNum();
    }

    public void setName(String name) {
        this.name = name;
    }

    public AnswerSheet getSheetData() {
        return sheetData;
    }

    public void setSheetData(AnswerSheet sheetData) {
        this.sheetData = sheetData;
    }

    /**
     * Only status 1 counts as done; 0, 2 or any other status shows as not done.
     */
    public int getState() {
        return sheetData.getStatus() == 1 ? STAT_DONE : STAT_NO_DONE;
    }

    /**
     * Only this getter checks for a missing sheet, so it is usable before setSheetData has run.
     */
    public String getKey() {
        return sheetData == null ? null : sheetData.getKey();
    }
}
