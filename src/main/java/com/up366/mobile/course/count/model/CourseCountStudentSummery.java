/*
 * A plain holder for the whole class's averages in one book and its student count, set through
 * setters and read back unchanged.
 */
package com.up366.mobile.course.count.model;

/**
 * The class's summary of a book (dashbordv2 course/book/info).
 */
public class CourseCountStudentSummery {
    private float avgScore;
    private float avgPercent;
    /**
     * An int, so any fraction of a second left over from averaging is not kept here.
     */
    private int avgSeconds;
    /**
     * The number of students behind the averages above. It is stored as given and is not used to
     * compute them here.
     */
    private int studentCount;

    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public float getAvgPercent() {
        return avgPercent;
    }

    public void setAvgPercent(float avgPercent) {
        this.avgPercent = avgPercent;
    }

    public int getAvgSeconds() {
        return avgSeconds;
    }

    public void setAvgSeconds(int avgSeconds) {
        this.avgSeconds = avgSeconds;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }
}
