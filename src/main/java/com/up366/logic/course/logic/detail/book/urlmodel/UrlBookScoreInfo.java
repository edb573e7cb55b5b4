/*
 * Pairs a name with a float value, so a score such as 87.5 keeps its fraction, unlike the int
 * value of UrlBookTimeDetail.
 */
package com.up366.logic.course.logic.detail.book.urlmodel;

/**
 * 单元成绩: a unit (name) and its score (value).
 */
public class UrlBookScoreInfo {
    private String name;
    private float value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
