/*
 * Holds one book's statistics as they are set from the server's data, and turns the score and the
 * progress percent into display strings using the device locale.
 */
package com.up366.mobile.course.count.model;

import java.util.Locale;

/**
 * Statistics of one book of a course (dashbordv2 student/course/books/info).
 */
public class CourseCountBook {
    private String bookId;
    private String bookName;
    private int courseId;
    private String goodsImg;
    /**
     * Starts as NaN so that a score left unset stays distinct from a real 0, which would print as
     * "0.0".
     */
    private float score = Float.NaN;
    /**
     * Defaults to 0 when never set, so getPercentStr then shows "0".
     */
    private float percent;
    // milliseconds, 0 when never updated
    private long updateTime;

    /**
     * The score with one decimal, or "--" when the server sent none.
     */
    public String getScoreStr() {
        // Rounds to one decimal, e.g. 87.46 gives "87.5". The locale may print a comma instead of
        // a point.
        return Float.isNaN(score) ? "--" : String.format(Locale.getDefault(), "%.1f", score);
    }

    /**
     * The progress percent without the sign, e.g. "45".
     */
    public String getPercentStr() {
        // Rounds to a whole number, e.g. 44.6 gives "45". The value is printed as stored, with no
        // clamping to 0–100.
        return String.format(Locale.getDefault(), "%.0f", percent);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
