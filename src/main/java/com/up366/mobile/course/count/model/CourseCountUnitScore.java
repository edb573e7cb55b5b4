/*
 * Holds one node of a book's unit and chapter statistics: its score, progress percent and time,
 * plus the nodes under it. It also formats the score and percent for display with the device
 * locale. Nodes can be linked into a tree through childs, while cid and pid carry the same parent
 * link in flat form. A tree built through childs therefore has to be assembled by the caller from
 * those ids.
 */
package com.up366.mobile.course.count.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Score, progress and time of one unit or test of a book (dashbordv2 student/book/unit/list and
 * student/unit/chapter/list). cid/pid link the chapters into a tree; type 2 is a test.
 */
public class CourseCountUnitScore {
    private String cid;
    private String pid;
    private String name;
    private String longName;
    private int type;
    /**
     * Stored as given. Nothing in this class sorts childs by it.
     */
    private int order;
    /**
     * Starts as NaN so that an unset score differs from a real 0, which would print as "0.0".
     */
    private float score = Float.NaN;
    private float percent;
    private int seconds;
    /**
     * Starts as an empty list, so getChilds returns null only if setChilds was given null. The
     * list itself is returned, not a copy, so a caller that adds to it changes this node.
     */
    private List<CourseCountUnitScore> childs = new ArrayList<>();

    /**
     * The score with one decimal, or "--" when the unit has no score.
     */
    public String getScoreStr() {
        return Float.isNaN(score) ? "--" : String.format(Locale.getDefault(), "%.1f", score);
    }

    public String getPercentStr() {
        // Rounds to a whole number, e.g. 99.6 prints as "100".
        return String.format(Locale.getDefault(), "%.0f", percent);
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public List<CourseCountUnitScore> getChilds() {
        return childs;
    }

    public void setChilds(List<CourseCountUnitScore> childs) {
        this.childs = childs;
    }
}
