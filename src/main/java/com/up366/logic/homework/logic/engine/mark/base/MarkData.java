/*
 * Holds one question's id and its parsed marks; both stay null when the source element had no
 * mark_data children.
 */
package com.up366.logic.homework.logic.engine.mark.base;

import java.util.List;

public class MarkData {

    private String id;

    private List<BaseMark> markList;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<BaseMark> getMarkList() {
        return markList;
    }

    public void setMarkList(List<BaseMark> markList) {
        this.markList = markList;
    }
}
