/*
 * A plain holder for the student's own figures in one book, filled through its setters and read
 * back through its getters with no conversion.
 */
package com.up366.mobile.course.count.model;

/**
 * The student's own result in one book (dashbordv2 student/book/info): score, progress percent,
 * time in seconds and place in the class.
 */
public class CourseCountMeGrade {
    /**
     * Unlike the score in CourseCountBook, this one has no NaN default, so a missing score reads
     * as 0.
     */
    private float score;
    private float percent;
    /**
     * Stored as whole seconds, so any caller that shows minutes must do the division itself.
     */
    private int seconds;
    private int rank;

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

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
