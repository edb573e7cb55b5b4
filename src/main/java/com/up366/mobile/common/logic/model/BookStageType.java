/*
 * Forms a tree of book types: each node has an id, a name and children of the same type, nested to
 * any depth.
 */
package com.up366.mobile.common.logic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A stage of the book types (e.g. primary, junior, senior school) with the types under it.
 */
public class BookStageType {
    private int typeId;
    private String typeName;
    /**
     * Starts as an empty list, so getChilds gives a list to iterate unless setChilds was given
     * null.
     */
    private List<BookStageType> childs = new ArrayList<>();

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<BookStageType> getChilds() {
        return childs;
    }

    public void setChilds(List<BookStageType> childs) {
        this.childs = childs;
    }
}
