/*
 * Holds one option's tally as plain values; value is an int count that starts at 0 and is only
 * ever set, never incremented here.
 */
package com.up366.logic.course.db.vote;

/**
 * 一个投票选项的结果: option id, its text (name) and the number of votes (value).
 */
public class ActVoteResult {
    /**
     * A String, the same type as the id in ActVoteInfo.Option.
     */
    private String id;
    private String name;
    private int value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
