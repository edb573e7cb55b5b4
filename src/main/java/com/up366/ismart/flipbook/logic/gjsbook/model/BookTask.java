/*
 * Maps one row of the book_task table, keyed by task_id. getBookTasksFromWeb fills these rows from
 * server data, and getCourseBPI counts them per book.
 */
package com.up366.ismart.flipbook.logic.gjsbook.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "book_task")
public class BookTask {
    /**
     * A flag of 1 marks a completed task, and getCourseBPI counts rows with flag = 1 as studied.
     * Any other value, not only 2, counts as not done.
     */
    public static final int TASK_COMPLATE = 1;
    public static final int TASK_NO_COMPLATE = 2;

    /**
     * task_id is the primary key, so saving a task with an existing taskId replaces that row
     * instead of adding another.
     */
    @Id(column = "task_id")
    private String taskId;       //任务号
    @Column(column = "book_id")
    private String bookId;       //图书ID
    @Column(column = "chapter_id")
    private String chapterId;    //章ID
    @Column(column = "flag")
    private int flag;       //状态 1:学生完成其他:未完成
    @Column(column = "task_no")
    private int taskNo;     //循环次数
    @Column(column = "uid")
    private int uid;        //用户ID

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setTaskNo(int taskNo) {
        this.taskNo = taskNo;
    }

    public int getTaskNo() {
        return taskNo;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }
}
