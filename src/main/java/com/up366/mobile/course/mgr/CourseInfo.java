/*
 * Describes a course row in course_info and holds its books in memory. setUpBookBuyStatus reorders
 * those books by most recent study and sets each book's endTime from purchase data held by Auth.
 * It should therefore run after books is filled and before anything reads
 * CourseBookInfo.getRemainDay.
 */
package com.up366.mobile.course.mgr;

import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.ProductInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "course_info")
public class CourseInfo {
    /**
     * autoGen is false, so the course ID from the data source is the primary key and must be set
     * before saving.
     */
    @Column(name = "course_id", isId = true, autoGen = false)
    private int    courseId;
    @Column(name = "course_name")
    private String courseName;
    @Column(name = "course_code")
    private String courseCode;
    @Column(name = "stage_id")
    private int    stageId;
    @Column(name = "subject_id")
    private int    subjectId;
    @Column(name = "organ_id")
    private int    organId;
    @Column(name = "is_goods")
    private int    isGoods;
    @Column(name = "is_shelf")
    private int    isShelf;

    @Column(name = "display_order")
    private int displayOrder;

    /**
     * No column annotation, so books are not stored with this row and must be supplied through
     * setBooks; setBooks accepts null, which setUpBookBuyStatus tolerates.
     */
    private List<CourseBookInfo> books = new ArrayList<>();

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getOrganId() {
        return organId;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public int getIsShelf() {
        return isShelf;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
    }

    public boolean isShelf() {
        return 1 == isShelf;
    }

    public List<CourseBookInfo> getBooks() {
        return books;
    }

    public void setBooks(List<CourseBookInfo> books) {
        this.books = books;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getIsGoods() {
        return isGoods;
    }

    public void setIsGoods(int isGoods) {
        this.isGoods = isGoods;
    }

    public boolean isGoods() {
        return 1 == isGoods;
    }


    // 按最后学习时间给书籍排序（最近的在前），并设置结束时间
    public void setUpBookBuyStatus() {
        if (books == null) {
            return;
        }

        // Long.compare with the arguments swapped gives descending order without subtraction
        // overflow: last study times 300 and 100 put the 300 book first.
        Collections.sort(books, (o1, o2) -> {
            long _lastStudyTime1 = Auth.cur().bookProgress().get(o1.getBookId()).getLastStudyTime();
            long _lastStudyTime2 = Auth.cur().bookProgress().get(o2.getBookId()).getLastStudyTime();
            return Long.compare(_lastStudyTime2, _lastStudyTime1);
        });

        for (CourseBookInfo _book : books) {
            // A course whose isShelf is 1 clears every end time. Only a bought book in a course
            // not on the shelf can get a nonzero end date, taken from its product info when that
            // exists.
            if (getIsShelf() == 1) {
                _book.setEndTime(0);
            } else if (Auth.cur().book().hasBuy(courseId, _book.getBookId(), _book.isGoods())) {
                ProductInfo _productInfo = Auth.cur().book().getProductInfo(_book.getBookId());
                if (_productInfo != null) {
                    _book.setEndTime(_productInfo.getEndDate());
                } else {
                    _book.setEndTime(0);
                }
            } else {
                _book.setEndTime(0);
            }
        }
    }
}
