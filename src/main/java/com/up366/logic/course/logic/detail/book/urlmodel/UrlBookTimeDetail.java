package com.up366.logic.course.logic.detail.book.urlmodel;

/**
 * 图书学习时长的一条记录: the chapter and the time studied in it (seconds).
 */
public class UrlBookTimeDetail {
    private String chapterId;
    private String chapterName;
    private int learnTime;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(int learnTime) {
        this.learnTime = learnTime;
    }
}
