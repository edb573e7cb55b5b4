/*
 * Row of the book_task_weight table, mapped by xUtils annotations: each field is stored in the
 * named column, with the String id as primary key. Instances sort by id alone. Other fields play
 * no part in the ordering.
 */
package com.up366.logic.flipbook.logic.gjsbook.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "book_task_weight")
public class BookTaskWeight implements Comparable<BookTaskWeight> {
    @Id(column = "id")
    private String id;
    @Column(column = "book_id")
    private String bookId;
    @Column(column = "is_finished")
    private int isFinished;
    @Column(column = "pid")
    private String pid;
    @Column(column = "score")
    private float score;
    @Column(column = "type")
    private int type;
    @Column(column = "weight")
    private float weight;
    @Column(column = "update_time")
    private long updateTime;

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

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int compareTo(BookTaskWeight another) {
        // Plain String order, so "10" sorts before "9". A null id on either side throws
        // NullPointerException.
        return id.compareTo(another.id);
    }

    /**
     * Constants 0 and 1; by name they pair with the int isFinished column.
     */
    public static final int TASK_NO_FINISH = 0;
    public static final int TASK_FINISH = 1;
}
