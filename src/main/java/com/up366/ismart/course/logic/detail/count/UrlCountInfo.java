/*
 * Holds the statistics returned for a student in a course book. Class-level progress, score and
 * seconds sit next to the student's own values, along with two order fields and a per-unit score
 * list. CountMgr fills it through fastjson, which binds JSON keys to these property names, so
 * renaming a field or its setter changes which key is read.
 */
package com.up366.ismart.course.logic.detail.count;

import com.up366.ismart.course.logic.detail.book.urlmodel.UrlBookScoreInfo;

import java.util.List;

public class UrlCountInfo {

    /**
     * A key missing from the JSON leaves its int at Java's default 0, so a zero may be a real
     * value or an absent one.
     */
    private int classProgress;
    private int classScore;
    private int classSeconds;
    private int progress;
    private int progressOrder;
    private int score;
    private int scoreOrder;
    private int seconds;
    /**
     * Stays null when the response carries no unit list; the getter hands back the stored list
     * itself.
     */
    private List<UrlBookScoreInfo> unitScoreList;

    public int getClassProgress() {
        return classProgress;
    }

    public void setClassProgress(int classProgress) {
        this.classProgress = classProgress;
    }

    public int getClassScore() {
        return classScore;
    }

    public void setClassScore(int classScore) {
        this.classScore = classScore;
    }

    public int getClassSeconds() {
        return classSeconds;
    }

    public void setClassSeconds(int classSeconds) {
        this.classSeconds = classSeconds;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgressOrder() {
        return progressOrder;
    }

    public void setProgressOrder(int progressOrder) {
        this.progressOrder = progressOrder;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScoreOrder() {
        return scoreOrder;
    }

    public void setScoreOrder(int scoreOrder) {
        this.scoreOrder = scoreOrder;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public List<UrlBookScoreInfo> getUnitScoreList() {
        return unitScoreList;
    }

    public void setUnitScoreList(List<UrlBookScoreInfo> unitScoreList) {
        this.unitScoreList = unitScoreList;
    }
}
