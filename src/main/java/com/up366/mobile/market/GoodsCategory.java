/*
 * Forms a category tree. add links a child under this category when the child's parentId matches
 * this categoryId, and getChilds returns those children in the order they were added. Matching
 * compares ids, so categoryId must be set before add is called.
 */
package com.up366.mobile.market;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of goods in the market. Level 0 is a school stage; its childs are the categories
 * whose parentId is its categoryId.
 */
public class GoodsCategory {
    private int categoryId;
    private int parentId;
    private String categoryName;
    private int level;
    private int displayOrder;
    private List<GoodsCategory> childs = new ArrayList<>();

    /**
     * Keeps the category as a child when it belongs to this one.
     */
    public void add(GoodsCategory child) {
        // Skips the category itself, for instance a node whose parentId equals its own id, and any
        // child already present. contains uses equals, which this class does not override, so
        // duplicates are found by identity. For example, category 5 takes a child with parentId 5
        // but not one with parentId 7.
        if (child.getParentId() == categoryId && child != this && !childs.contains(child)) {
            childs.add(child);
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public List<GoodsCategory> getChilds() {
        return childs;
    }

    public void setChilds(List<GoodsCategory> childs) {
        this.childs = childs;
    }
}
