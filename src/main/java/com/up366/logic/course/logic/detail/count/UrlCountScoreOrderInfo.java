/*
 * Holds one ranking row as plain values: a name, a float score and an int order.
 */
package com.up366.logic.course.logic.detail.count;

/**
 * 成绩排行的一行: student name, score and rank (order).
 */
public class UrlCountScoreOrderInfo {
    private String realname;
    private float score;
    /**
     * Stored as given; nothing here derives it from score.
     */
    private int order;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
