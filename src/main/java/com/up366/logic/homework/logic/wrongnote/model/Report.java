/*
 * A mutable pair of a name and a count.
 */
package com.up366.logic.homework.logic.wrongnote.model;

/**
 * 错题统计的一行: a group name (a day, a question type ...) and its count.
 */
public class Report {
    private String name;
    /**
     * An int that reads 0 until setNum is called.
     */
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
