/*
 * Bean with the same fields as BookTaskWeight, but the update time is named update_time with
 * matching getUpdate_time and setUpdate_time. It has no table annotations, and getBookTaskWeight
 * turns it into the stored entity.
 */
package com.up366.logic.flipbook.logic.gjsbook.model;

public class UrlBookTaskWeight {
    private String id;
    private String bookId;
    private int isFinished;
    private String pid;
    private float score;
    private int type;
    private float weight;
    private long update_time;
    /**
     * Copies each field one to one into a new BookTaskWeight, mapping update_time to updateTime.
     * Each call returns a new object, and since the fields are primitives or immutable Strings,
     * later changes to either object do not reach the other.
     */
    public BookTaskWeight getBookTaskWeight() {
        BookTaskWeight in = new BookTaskWeight();
        in.setId(id);
        in.setBookId(bookId);
        in.setIsFinished(isFinished);
        in.setPid(pid);
        in.setScore(score);
        in.setType(type);
        in.setWeight(weight);
        in.setUpdateTime(update_time);
        return in;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getScore() {
        return score;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
