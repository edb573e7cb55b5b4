/*
 * Declares the course manager's operations: local queries of courses and book-course links, web
 * fetches that refresh those tables or report by callback or event, and joining or quitting a
 * course. courseStuListResult is the callback for a course's student list.
 */
package com.up366.logic.course.logic.course;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.course.db.BookCourseInfo;
import com.up366.logic.course.db.CourseInfo;
import com.up366.logic.course.logic.course.urlmodel.UrlCourseDetail;
import com.up366.logic.course.logic.model.Student;

import java.util.List;

public interface ICourseMgr extends IBaseMgr {

    /**
     * Delivers code 0 with a list that is empty, never null, when the book has no stored courses.
     */
    void getBookCourseListFromDB(final String bookId, final CommonCallBack<List<BookCourseInfo>> callBack);

    public List<CourseInfo> getCourseListFromDB();

    /**
     * 从本地数据库获取课程列表
     *
     * @param status 1：表示正在学 、 其他：表示已结束
     */
    List<CourseInfo> getCourseListFromDB(final int status);

    /**
     * Returns every stored course, without statistics, through the callback with code 0.
     */
    void getCourseListFromDB(final CommonCallBack<List<CourseInfo>> callBack);


    /**
     * 获取课程统计
     */
    void getCourseStatiscalFromWeb(final String courseids);

    void selectCourseByCourseCode(final String courseCode, final CommonCallBack<UrlCourseDetail> callBack);

    /**
     * 获取我的课程列表
     * @param labelId
     * @param status 1：表示正在学、已参加
     */
    public void getStudentCourseListFromWeb(final String labelId, final int status);

    void getCourseListByTextBookId(final String labelId, final String bookId,CommonCallBack<List<BookCourseInfo>> callback);

    /**
     * 加入课程
     * @param courseId
     * @param classId
     */
    void joinCourse(final int courseId, final String classId);

    /**
     * 加入课程
     *
     * @param classId
     */
    void joinCourse(final int courseId, final String classId, CommonCallBack<String> callBack);

    /**
     * 退出课程
     *
     * @param courseId
     * @param callBack
     */
    void quitCourse(final int courseId, CommonCallBack<String> callBack);

    void getCourseStudentListFromWeb(final String courseId, final ICourseMgr.courseStuListResult result);

    /**
     * Called with the parsed students on success only.
     */
    interface courseStuListResult {
        public void onResult(List<Student> studentList);
    }
}
