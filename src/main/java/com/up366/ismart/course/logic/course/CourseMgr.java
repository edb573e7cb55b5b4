/*
 * Fetches a student's course list, course statistics, a course found by its code, joining a course
 * and a course's classmates from the server through HttpMgrV10. Course and statistics rows are
 * cached in the local database and read back by getCourseListFromDB. Results reach the UI through
 * EventBus events or, for classmates, a callback. Each request passes an anonymous RequestCommon:
 * initParams sets the parameters, hanleResponse parses and stores the response, and
 * onErrorResponse reports failures. A course-list refresh chains a statistics request for the
 * returned course ids, and a join chains one for the joined course.
 */
package com.up366.ismart.course.logic.course;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.common.event_bus.CourseRefreshEvent;
import com.up366.ismart.common.event_bus.CourseStaticsUpdate;
import com.up366.ismart.common.event_bus.JoinCourseEvent;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.PagerUtil;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.course.db.CourseInfo;
import com.up366.ismart.course.db.CourseStatics;
import com.up366.ismart.course.logic.course.urlmodel.UrlCourse;
import com.up366.ismart.course.logic.course.urlmodel.UrlCourseDetail;
import com.up366.ismart.course.logic.course.urlmodel.UrlCourseStatics;
import com.up366.ismart.course.logic.course.urlmodel.UrlCourseStudent;
import com.up366.ismart.course.logic.model.Student;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程
 */
public class CourseMgr extends BaseMgr implements ICourseMgr {

    public CourseMgr(MgrFactory factory) {
        super(factory);
    }

    /**
     * Refreshes the cached courses of one status from the server, then requests statistics for the
     * courses that came back.
     */
    @Override
    public void getStudentCourseListFromWeb(final String lableId, final int status) {
        HttpMgrV10.getString("courselist",
                new RequestCommon<String>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("status", String.valueOf(status));
                        PagerUtil.defaultPage(params);
                    }

                    @Override
                    public String hanleResponse(ErrInfo e, String response) {
                        // The response goes through PagerUtil.parse with the courselist key before
                        // being parsed as a UrlCourse array and converted row by row to
                        // CourseInfo.
                        String data = PagerUtil.parse(response, "courselist");
                        List<UrlCourse> urlCourseArr = JSON.parseArray(data, UrlCourse.class);
                        List<CourseInfo> courseInfos = new ArrayList<>();
                        for (UrlCourse c : urlCourseArr) {
                            courseInfos.add(c.getCourseInfo());
                        }
                        // Deleting every cached row of this status before saving replaces that
                        // list, so courses the server no longer returns disappear; an empty
                        // response empties the list for this status, while other statuses are
                        // untouched.
                        delete(CourseInfo.class, WhereBuilder.b("status", "=", status));
                        saveOrUpdateAll(courseInfos);
                        // The refresh time is stored in seconds under the caller's key, and only
                        // on this success path.
                        PreferenceUtils.putInt(lableId, TimeUtils.getCurrentTimeInSeconds());
                        // The same event is posted on failure below, carrying the status so
                        // listeners know which list finished.
                        EventBusUtils.post(new CourseRefreshEvent(status, e.getCode(), e.getInfo()));
                        // Each id is followed by ";", so courses 12 and 34 give "12;34;". With no
                        // courses no statistics request is sent.
                        if (courseInfos.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (CourseInfo info : courseInfos)
                                sb.append(info.getCourseId()).append(";");
                            getCourseStatiscalFromWeb(sb.toString());
                        }
                        return null;
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        super.onErrorResponse(error);
                        EventBusUtils.post(new CourseRefreshEvent(status, error.getCode(), error.getInfo()));
                    }
                });
    }


    @Override
    public List<CourseInfo> getCourseListFromDB(int status) {
        // The left join keeps courses that have no statistics row; their three counts are then
        // null.
        String sql ="select c.*, s.activity_num, s.discuss_num, s.home_work_num " +
                "\n\tfrom course_info c left join course_statics s " +
                "\n  on c.course_id = s.course_id where c.status = %d order by c.%s desc";
        String orderBy;
        // Status 1 orders by join time and any other status by end time, so status 2 builds "...
        // where c.status = 2 order by c.end_time desc".
        if (status == 1)
            orderBy = "join_time";
        else
            orderBy = "end_time";

        List<CourseInfo> courseList = execute(CourseInfo.class, String.format(sql, status, orderBy));
        return courseList;
    }

    @Override
    public void getCourseStatiscalFromWeb(final String cIds) {
        HttpMgrV10.getString("getCourseStatiscal",
                new RequestCommon<String>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("courseIdString", cIds);
                    }

                    @Override
                    public String hanleResponse(ErrInfo e, String response) {
                        // Unlike the course list, this response is parsed directly as an array,
                        // with no PagerUtil step.
                        List<UrlCourseStatics> urls = JSON.parseArray(response, UrlCourseStatics.class);
                        List<CourseStatics> arr = new ArrayList<>();
                        for (UrlCourseStatics c : urls)
                            arr.add(c.getCourseStatics());
                        // Only the statistics rows of the requested courses are deleted, so other
                        // courses keep their counts after a single-course request.
                        delete(CourseStatics.class, WhereBuilder.b("course_id", "in", cIds.split(";")));
                        // The delete above splits cIds on ";", and Java drops the trailing empty
                        // piece: "12;34;" gives 12 and 34, and "42" from joinCourse gives 42. The
                        // returned rows are then stored.
                        saveOrUpdateAll(arr);
                        // The event carries the freshly parsed list so listeners can update counts
                        // without reading the database.
                        EventBusUtils.post(new CourseStaticsUpdate(arr));
                        return null;
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        super.onErrorResponse(error);
                    }
                });
    }

    /**
     * Looks up a course by its code and reports it through a JoinCourseEvent; nothing is stored.
     */
    @Override
    public void selectCourseByCourseCode(final String courseCode) {
        HttpMgrV10.getString("selectCourseByCourseCode",
                new RequestCommon<UrlCourseDetail>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("courseCode", courseCode);
                    }

                    @Override
                    public UrlCourseDetail hanleResponse(ErrInfo e, String response) {
                        UrlCourseDetail detail = null;
                        // The detail is parsed only when the code is 0; otherwise the event
                        // carries null.
                        if (e.getCode() == 0) {
                            detail = JSON.parseObject(response, UrlCourseDetail.class);
                        }
                        // Type 1 marks a search result, while joinCourse posts type 2 on the same
                        // event class. Returning null is fine because the result travels only in
                        // the event.
                        EventBusUtils.post(new JoinCourseEvent(1, e.getCode(), e.getInfo(), detail));
                        return null;
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        // Failures post the same event with a null detail, so one listener handles
                        // success and failure.
                        EventBusUtils.post(new JoinCourseEvent(1, error.getCode(), error.getInfo(), null));
                    }
                });
    }

    /**
     * Joins the class of a course, then refreshes that course's statistics and reports the outcome
     * as a type 2 JoinCourseEvent.
     */
    @Override
    public void joinCourse(final int courseId, final String classId) {
        HttpMgrV10.getString("joinCourseByCourseId",
                new RequestCommon<String>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("courseId", String.valueOf(courseId));
                        params.put("classId", classId);
                    }

                    @Override
                    public String hanleResponse(ErrInfo e, String response) {
                        // After joining, statistics are refreshed for the joined course only,
                        // which replaces that course's stored statistics row.
                        getCourseStatiscalFromWeb(String.valueOf(courseId));
                        EventBusUtils.post(new JoinCourseEvent(2, e.getCode(), e.getInfo(), null));
                        return null;
                    }


                    @Override
                    public void onErrorResponse(ErrInfo e) {
                        EventBusUtils.post(new JoinCourseEvent(2, e.getCode(), e.getInfo(), null));
                    }
                });
    }

    /**
     * Fetches the classmates of a course and hands them to the callback; unlike the other
     * requests, nothing is stored and no event is posted.
     */
    @Override
    public void getCourseStudentListFromWeb(final String courseId, final courseStuListResult result) {
        HttpMgrV10.getString("addQuestion",
                new RequestCommon<List<Student>>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("courseId", String.valueOf(courseId));
                    }

                    @Override
                    public List<Student> hanleResponse(ErrInfo e, String response) {
                        // Each server entry is converted with getCourseStudent; the list returned
                        // here is what onResponse receives.
                        List<UrlCourseStudent> urlStuList = JSON.parseArray(response, UrlCourseStudent.class);
                        List<Student> students = new ArrayList<>();
                        for (UrlCourseStudent s : urlStuList) {
                            students.add(s.getCourseStudent());
                        }
                        return students;
                    }


                    @Override
                    public void onResponse(ErrInfo e, List<Student> studentList) {
                        // The callback runs after the base handling, and a null callback is
                        // allowed.
                        super.onResponse(e, studentList);
                        if (result != null)
                            result.onResult(studentList);
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        super.onErrorResponse(error);
                    }
                });
    }


}
