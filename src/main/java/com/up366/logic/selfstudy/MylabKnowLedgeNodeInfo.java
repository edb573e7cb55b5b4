/*
 * Holds one knowledge node for self-testing as a plain bean of id, name and display order.
 */
package com.up366.logic.selfstudy;

/**
 * 自测的知识点节点: id, name and display order.
 */
public class MylabKnowLedgeNodeInfo {
    private String id;
    private String name;
    /**
     * An int used for ordering; unset it is 0, which comes before any positive order.
     */
    private int displayOrder;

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

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
