/*
 * Holds one book category as a plain bean whose int id and text name are set and read through
 * matching getters and setters.
 */
package com.up366.logic.market.logic.urlmodel;

/**
 * 图书分类 for the market filter: id and name.
 */
public class UrlBookCategoryType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
