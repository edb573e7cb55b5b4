/*
 * Copies a book's current chapter id and chapter study-task count out of a BookInfo into a small
 * object that fastjson serializes to a JSON string.
 */
package com.up366.mobile.flipbook.htmlbook.jsonobj;

import com.alibaba.fastjson.JSON;
import com.up366.logic.flipbook.db.BookInfo;

public class RefreshChapterParams {

    private String chapterId;
    private int taskStudyNum;

    public RefreshChapterParams(BookInfo bookInfo) {
        this.chapterId = bookInfo.getChapterId();
        this.taskStudyNum = bookInfo.getChapterStudyTaskNum();
    }

    /**
     * fastjson serializes through the getters, so the JSON keys are chapterId and taskStudyNum,
     * and renaming a getter renames its key.
     */
    public String toJSONStr() {
        return JSON.toJSONString(this);
    }


    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getTaskStudyNum() {
        return taskStudyNum;
    }

    public void setTaskStudyNum(int taskStudyNum) {
        this.taskStudyNum = taskStudyNum;
    }
}
