/*
 * A serializable entry for one question on the answer sheet, recording its page position, shown
 * number, type, id, answered status and marking result. The fields are independent ints and
 * strings set through plain setters, and isPlainQuestion decides answerability from the sign of
 * the type alone.
 */
package com.up366.logic.homework.logic.paper.answersheet;

import java.io.Serializable;

/**
 * 答题卡中一题的数据: where the question is (big page, small page), its number as shown, its type,
 * its id (key), whether it was answered (status 1) and, once marked, its result (1 right, 2 wrong).
 */
public class AnswerSheet implements Serializable {
    /**
     * Used with smallPageIndex to locate the question; nothing here checks either index against
     * the page counts.
     */
    private int bigPageIndex;
    private int smallPageIndex;
    /** 题号 */
    private String qNum;
    /** 题型, see HwQuestionType; negative types are paper elements (text, section, caption) */
    private int type;
    /** 题目id */
    private String key;
    /** 0 未做 1 已做 */
    private int status;
    /** 0 未判 1 正确 2 错误 */
    private int result;

    public int getBigPageIndex() {
        return bigPageIndex;
    }

    public void setBigPageIndex(int bigPageIndex) {
        this.bigPageIndex = bigPageIndex;
    }

    public int getSmallPageIndex() {
        return smallPageIndex;
    }

    public void setSmallPageIndex(int smallPageIndex) {
        this.smallPageIndex = smallPageIndex;
    }

    public String getqNum() {
        return qNum;
    }

    public void setqNum(String qNum) {
        this.qNum = qNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Not checked against the 0/1 range in the field note, so any int is stored.
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * 是否是可作答的题目: question types are positive, paper elements (text, section, caption,
     * question group) negative.
     */
    public boolean isPlainQuestion() {
        // Zero is neither positive nor negative, so a type left at its default of 0 also counts as
        // not answerable.
        return type > 0;
    }
}
