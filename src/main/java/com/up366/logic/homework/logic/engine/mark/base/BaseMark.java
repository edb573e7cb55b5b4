/*
 * A plain mutable holder for one mark record: id, mark text, result string, double score and
 * comment.
 */
package com.up366.logic.homework.logic.engine.mark.base;

/**
 * 一条评分数据 (mark_data): result "1" is right, any other value wrong or partly right.
 */
public class BaseMark {
    private String id;
    private String markText;
    /**
     * Held as a string rather than a number, so "1" and "1.0" are different values here.
     */
    private String result;
    /**
     * A double, while the answer entries use float or int scores.
     */
    private double score;
    private String comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMarkText() {
        return markText;
    }

    public void setMarkText(String markText) {
        this.markText = markText;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
