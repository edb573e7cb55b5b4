/*
 * Plain holder for one option's result row. id, name and value describe the option itself, while
 * the totals, isPublic, activityId and courseName are copied onto every row through setters.
 * Nothing ties value to totalTicket: a share such as value 3 of totalTicket 12 is a quarter, but
 * totalTicket stays 0 until it is set.
 */
package com.up366.mobile.course.activity.modle;

/**
 * Result of one vote option (client/vote/result); the activity fields are filled in by the screen.
 */
public class ActivityVoteResultInfo {
    private String id;
    private String name;
    // tickets of this option
    private int value;
    private int totalTicket;
    private int totalCount;
    /**
     * An int kept as given; nothing in this class assigns or checks it.
     */
    private int color;
    // 2 hides who voted
    private int isPublic;
    private String activityId;
    private String courseName;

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

    public int getTotalTicket() {
        return totalTicket;
    }

    public void setTotalTicket(int totalTicket) {
        this.totalTicket = totalTicket;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
