/*
 * Plain data holder with getters and setters; nothing in it checks or derives a value.
 */
package com.up366.mobile.mylab.data;

/**
 * A question type of MyLab under a skill and a difficulty (knowledge list); selected marks the
 * type chosen on the screen.
 */
public class MylabKnowLedgeInfo {
    /**
     * Kept apart from qtypeId; both are plain strings set from outside.
     */
    private String id;
    private String qtypeId;
    private String qtypeName;
    /**
     * Both skill and difficult are stored as given; this class puts no range on them.
     */
    private int skill;
    private int difficult;
    /**
     * Stored only; this class doesn't sort by it.
     */
    private int displayOrder;
    /**
     * Starts false and changes only through setSelected; it is screen state, not data from the
     * server.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQtypeId() {
        return qtypeId;
    }

    public void setQtypeId(String qtypeId) {
        this.qtypeId = qtypeId;
    }

    public String getQtypeName() {
        return qtypeName;
    }

    public void setQtypeName(String qtypeName) {
        this.qtypeName = qtypeName;
    }

    public int getSkill() {
        return skill;
    }

    public void setSkill(int skill) {
        this.skill = skill;
    }

    public int getDifficult() {
        return difficult;
    }

    public void setDifficult(int difficult) {
        this.difficult = difficult;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
