/*
 * Holds the parsed marks of one question: its id and one BaseMark per sub-question. Both stay null
 * when BaseMarkHandler finds nothing to parse.
 */
package com.up366.ismart.homework.logic.engine.mark.base;

import java.util.List;

public class MarkData {
    //题目ID
    private String id;
    //题目内小题列表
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
