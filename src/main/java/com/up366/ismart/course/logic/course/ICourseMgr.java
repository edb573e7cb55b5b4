package com.up366.ismart.course.logic.course;

import com.up366.ismart.course.db.CourseInfo;
import com.up366.ismart.course.logic.model.Student;

import java.util.List;

/**
 * Course operations. The web methods report back asynchronously through event bus posts or a
 * callback, and write their results to the local database.
 */
public interface ICourseMgr {
    /**
     * 获取学生的课程列表数据
     *
     * @param labelId 保存刷新时间的键
     * @param status  课程状态
     */
    public void getStudentCourseListFromWeb(String labelId, int status);

    /**
     * 加载所有我的课程
     *
     * @param status 课程状态（1 按加入时间排序，其他按结束时间排序）
     * @return 课程列表
     */
    public List<CourseInfo> getCourseListFromDB(int status);

    /**
     * 从服务器上获取课程统计信息
     *
     * @param cIds 课程id，";"隔开
     */
    public void getCourseStatiscalFromWeb(String cIds);

    /**
     * 根据课程授课码搜索课程
     *
     * @param courseCode 授课码
     */
    public void selectCourseByCourseCode(String courseCode);

    /**
     * 根据课程id加入班级
     *
     * @param courseId 用户选择的课程id
     * @param classId  课程对应的班级id
     */
    public void joinCourse(int courseId, String classId);

    /**
     * 获取课程的同学列表
     * @param courseId 课程id
     */
    public void getCourseStudentListFromWeb(String courseId, courseStuListResult result);

    /**
     * Receives the student list of a course, and only on a successful request.
     */
    public interface courseStuListResult {
        public void onResult(List<Student> stuList);
    }
}
