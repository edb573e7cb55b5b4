/*
 * Holds one task as fastjson parses it from the getTasksOfBook response, with the same six fields
 * as BookTask but no table mapping.
 */
package com.up366.ismart.flipbook.logic.gjsbook.model;

public class UrlBookTask {
    private String taskId;       //任务号
    private String bookId;       //图书ID
    private String chapterId;    //章ID
    private int flag;       //状态 1:学生完成
    private int taskNo;     //循环次数
    private int uid;        //用户ID

    /**
     * Copies every field into a new BookTask for storage. Fields missing from the JSON stay null
     * for the strings and 0 for the ints, so a task with no flag is counted as not completed.
     */
    public BookTask getBookTask() {
        BookTask info = new BookTask();
        info.setBookId(this.bookId);
        info.setChapterId(this.chapterId);
        info.setFlag(this.flag);
        info.setTaskId(taskId);
        info.setTaskNo(taskNo);
        info.setUid(uid);
        return info;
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

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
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
