/*
 * Wraps one AnswerSheet entry as a row of the answer card. The page indexes, name, row type and
 * done state are read live from the wrapped sheet, but the grading result is copied once when the
 * sheet is attached and can then be overwritten on its own. setSheetData must run before any
 * getter except getKey and getResult, which do not touch a null sheet.
 */
package com.up366.logic.homework;

import com.up366.logic.homework.logic.paper.answersheet.AnswerSheet;

import java.io.Serializable;

/**
 * 答题卡中 ,list 每一个实体 数据
 */
public class AnswerCardData implements Serializable {
    public static final int TITLE = 0; //题目
    public static final int ANSWER = 1; //答题 默认
    //答题状态
    public static final int STAT_NO_DONE = 0; //未做
    public static final int STAT_DONE = 1; //已做

    private int bigPos;//浏览的大页面坐标
    private int smallPos;//浏览的大页面中小页面坐标
    private int type = 0;//标题或者题目
    private String name;//名称
    private int state = 1;//完成状态 0 未做 1已做
    private AnswerSheet sheetData;
    private int result;   //评分结果  0错误，1正确

    /**
     * 大页面坐标
     */
    public int getBigPos() {
    	return sheetData.getBigPageIndex();
    }

    public void setBigPos(int bigPos) {
        this.bigPos = bigPos;
    }

    /**
     * 小页面坐标
     */
    public int getSmallPos() {
    	return sheetData.getSmallPageIndex();
    }


    public void setSmallPos(int smallPos) {
        this.smallPos = smallPos;
    }

    /**
     * 题目的类型
     * @return 0 标题
     *          1 答题卡
     */
    public int getType() {
        // Sheet types -3 and -2 become TITLE rows, and every other type, including 0, is an ANSWER
        // row.
        return  -3 == sheetData.getType() || -2 == sheetData.getType()? TITLE : ANSWER;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取题号中显示的名称
     */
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
        // This is a snapshot only: later changes to the sheet's result are not seen until
        // setSheetData is called again.
        result = sheetData.getResult();
    }

    /**
     * 题目是否做过
     * @return   0 未做  1 已做
     */
    public int getState() {
    	// Only status 1 counts as done; 0, 2 or any other value reports STAT_NO_DONE.
    	return sheetData.getStatus() != 1 ? STAT_NO_DONE : STAT_DONE;
    }

    /**
     * 唯一标识符
     */
    public String getKey(){
    	return sheetData == null ? null : sheetData.getKey();
    }

    public void setResult(int result){
        this.result = result;
    }

    public int getResult(){
        return this.result;
    }

    public boolean isRight(){
        // Only a result of exactly 1 counts as right; 0 and any other value do not.
        return this.result == 1;
    }
}
