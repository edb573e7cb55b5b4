/*
 * Immutable holder that groups the class grade list, the summery and the user's own grade, all set
 * once through the constructor.
 */
package com.up366.mobile.course.count.model;

import java.util.List;

public class CountHeader {
    public final List<CourseCountStudentGrade> classGrade;
    public final CourseCountStudentSummery summery;
    public final CourseCountMeGrade me;

    public CountHeader(List<CourseCountStudentGrade> classGrade, CourseCountStudentSummery summery, CourseCountMeGrade me) {
        this.classGrade = classGrade;
        this.summery = summery;
        this.me = me;
    }
}
