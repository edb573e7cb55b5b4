/*
 * Pairs a name text with an int value as two plain fields, with no parsing of the name and no
 * checks on the value.
 */
package com.up366.logic.course.logic.detail.book.urlmodel;

/**
 * 图书学习时长的一条记录: the day (name) and the minutes studied on it (value).
 */
public class UrlBookTimeDetail {
    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
