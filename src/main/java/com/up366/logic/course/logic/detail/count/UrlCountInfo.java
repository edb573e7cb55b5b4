/*
 * Plain data holder that fastjson fills from the summary reply by matching JSON keys to its getter
 * and setter pairs. It carries class-wide progress, score and seconds alongside the student's own
 * values, plus an int order value for progress and for score and a list of per-unit score entries.
 */
package com.up366.logic.course.logic.detail.count;

import com.up366.logic.course.logic.detail.book.urlmodel.UrlBookScoreInfo;

import java.util.List;

public class UrlCountInfo {
    private double classProgress;// 班级平均进度

    /**
     * The numeric fields are primitives with no initializer, so any the reply omits stay 0 rather
     * than null.
     */
    private double classScore;
    private double classSeconds;

    private double progress;
    private int progressOrder;

    private double score;
    private int scoreOrder;

    private double seconds;

    /**
     * This list has no initializer, so it stays null when the reply lacks the key; readers must
     * check before iterating.
     */
    private List<UrlBookScoreInfo> unitScoreList;// 单元系列

    public double getClassProgress() {
        return classProgress;
    }

    public void setClassProgress(double classProgress) {
        this.classProgress = classProgress;
    }

    public double getClassScore() {
        return classScore;
    }

    public void setClassScore(double classScore) {
        this.classScore = classScore;
    }

    public double getClassSeconds() {
        return classSeconds;
    }

    public void setClassSeconds(double classSeconds) {
        this.classSeconds = classSeconds;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public int getProgressOrder() {
        return progressOrder;
    }

    public void setProgressOrder(int progressOrder) {
        this.progressOrder = progressOrder;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getScoreOrder() {
        return scoreOrder;
    }

    public void setScoreOrder(int scoreOrder) {
        this.scoreOrder = scoreOrder;
    }

    public double getSeconds() {
        return seconds;
    }

    public void setSeconds(double seconds) {
        this.seconds = seconds;
    }

    public List<UrlBookScoreInfo> getUnitScoreList() {
        return unitScoreList;
    }

    public void setUnitScoreList(List<UrlBookScoreInfo> unitScoreList) {
        this.unitScoreList = unitScoreList;
    }
}
