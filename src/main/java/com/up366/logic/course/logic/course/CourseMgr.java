/*
 * Links the course web API to the local database. Each request goes through HttpMgrV10 with a
 * RequestCommon: initParams fills the query, hanleResponse parses the JSON and writes rows through
 * the inherited save, delete and query helpers, and onResponse or onErrorResponse reports to a
 * callback or posts an EventBus event. Some calls chain others: a course list fetch then asks for
 * statistics of the returned courses, and a join refreshes statistics, the course list and the
 * course's books. Database reads join course_info with course_statics so that each course carries
 * its activity, discussion and homework counts.
 */
package com.up366.logic.course.logic.course;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.CourseRefreshEvent;
import com.up366.logic.common.event_bus.CourseStaticsUpdate;
import com.up366.logic.common.event_bus.JoinCourseEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.ui.RefreshViewLogicUtil;
import com.up366.logic.common.utils.PagerUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.course.db.BookCourseInfo;
import com.up366.logic.course.db.BookCourseMapper;
import com.up366.logic.course.db.CourseInfo;
import com.up366.logic.course.db.CourseStatics;
import com.up366.logic.course.logic.course.urlmodel.UrlBookCourseInfo;
import com.up366.logic.course.logic.course.urlmodel.UrlCourse;
import com.up366.logic.course.logic.course.urlmodel.UrlCourseDetail;
import com.up366.logic.course.logic.course.urlmodel.UrlCourseStatics;
import com.up366.logic.course.logic.course.urlmodel.UrlCourseStudent;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.course.logic.model.Student;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CourseMgr extends BaseMgr implements ICourseMgr {
    public CourseMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void getStudentCourseListFromWeb(final String lableId, final int status) {
        // Teachers and students hit different endpoints, but both responses are parsed the same
        // way below, under the courselist key.
        String url = "courselist";
        if (UserInfo.isTeacher()) {
            url = "courseListOfTeacher";
        }
        HttpMgrV10.getString(url, new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("status", String.valueOf(status));
                // Only one request is made, so only the page chosen by the default paging
                // parameters reaches the database.
                PagerUtil.defaultPage(params);
            }

            @Override
            public String hanleResponse(ErrInfo error, String response) {
                String data = PagerUtil.parse(response, "courselist");
                List<UrlCourse> urlCourseArr = JSON.parseArray(data, UrlCourse.class);
                List<CourseInfo> courseInfos = new ArrayList<>();
                for (UrlCourse c : urlCourseArr) {
                    courseInfos.add(c.getCourseInfo());
                }
                // Replaces every stored course of this status by deleting first and then saving,
                // so courses the server no longer returns disappear while rows of other statuses
                // stay. Swapping the two steps would erase the fresh rows.
                delete(CourseInfo.class, WhereBuilder.b("status", "=", status));
                saveOrUpdateAll(courseInfos);
                // Stores the current time in seconds under lableId as the time of this list's last
                // refresh.
                PreferenceUtils.putInt(lableId, TimeUtils.getCurrentTimeInSeconds());
                EventBusUtils.post(new CourseRefreshEvent(status, error.getCode(), error.getInfo()));
                // Builds a semicolon-terminated id list for the statistics request; for example,
                // courses 12 and 34 give "12;34;". An empty list makes no statistics request.
                if (courseInfos.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (CourseInfo info : courseInfos) {
                        sb.append(info.getCourseId()).append(";");
                    }
                    getCourseStatiscalFromWeb(sb.toString());
                }
                return null;
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Negative codes are turned into a readable message by HttpMsg.coverMsg; other
                // codes keep the server's info text.
                EventBusUtils.post(new CourseRefreshEvent(status, error.getCode(),
                        error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo()));
            }
        });
    }

    /**
     * 从本地数据库获取课程列表
     * @param status
     *            1：表示正在学、已参加，其他：表示已结束
     */
    @Override
    public List<CourseInfo> getCourseListFromDB(int status) {
        // The left join keeps courses that have no statistics row, and their count columns come
        // back null. The status and the sort column are filled in by String.format.
        final String sqlCourse = "select c.*, s.activity_num, s.discuss_num, s.home_work_num \n" +
                "\tfrom course_info c left join course_statics s \n" +
                "  on c.course_id = s.course_id where c.status = %d order by c.%s desc";
        String orderBy;
        // Status 1 sorts by create_time for teachers and by join_time for students; every other
        // status sorts by end_time. For example, a student asking for status 2 gets "where
        // c.status = 2 order by c.end_time desc".
        if(status == 1) {
            if(UserInfo.isTeacher()){
                orderBy = "create_time";
            }else{
                orderBy = "join_time";
            }
        }else {
            orderBy = "end_time";
        }
        List<CourseInfo> courseList = execute(CourseInfo.class, String.format(sqlCourse, status, orderBy));
        return courseList;
    }

    @Override
    public void getBookCourseListFromDB(final String bookId, final CommonCallBack<List<BookCourseInfo>> callBack) {
        // The query runs in doInBackground and the list reaches callBack through onPostExecute.
        DbTask.handle(new DbTask.DBNoParamHandler<List<BookCourseInfo>>(){

            @Override
            protected List<BookCourseInfo> doInBackground(Void... params) {
                List<BookCourseInfo> bookCourseInfos = findAll(Selector.from(BookCourseInfo.class).where("book_id", "=", bookId));
                // A null result becomes an empty list, so callBack always gets a list and code 0,
                // even when the book has no courses.
                if(bookCourseInfos == null){
                    bookCourseInfos = Collections.emptyList();
                }
                return bookCourseInfos;
            }

            @Override
            protected void onPostExecute(List<BookCourseInfo> bookCourseInfos) {
                callBack.onResult(0,bookCourseInfos);
            }
        });
    }

    @Override
    public List<CourseInfo> getCourseListFromDB() {
        final String sqlCourse = "select c.*, s.activity_num, s.discuss_num, s.home_work_num \n" +
                "\tfrom course_info c left join course_statics s \n" +
                "  on c.course_id = s.course_id order by join_time desc";
        // String.format gets no arguments here and the SQL has no format specifiers, so the text
        // passes through unchanged; courses of all statuses are returned, most recently joined
        // first.
        List<CourseInfo> courseList = execute(CourseInfo.class, String.format(sqlCourse));
        return courseList;
    }

    @Override
    public void getCourseListFromDB(final CommonCallBack<List<CourseInfo>> callBack) {
        DbTask.handle(new DbTask.DBNoParamHandler<List<CourseInfo>>(){

            @Override
            protected List<CourseInfo> doInBackground(Void... params) {
                // Reads course_info alone, without the statistics join that the synchronous
                // variants use. A null result becomes an empty list, and callBack always gets code
                // 0 and "success".
                List<CourseInfo> courseList = findAll(CourseInfo.class);
                if(courseList == null)
                    courseList = Collections.emptyList();
                return courseList;
            }

            @Override
            protected void onPostExecute(List<CourseInfo> courseInfos) {
                callBack.onResult(0, "success", courseInfos);
            }
        });

    }

    @Override
    public void getCourseStatiscalFromWeb(final String cIds) {
        HttpMgrV10.getString("getCourseStatiscal", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                // cIds is a semicolon-separated id list like the one the course list fetch builds;
                // returnMark is sent as a fixed value.
                params.put("courseIdString", cIds);
                params.put("returnMark", "1;2;3;4;5");
            }

            @Override
            public String hanleResponse(ErrInfo error, String response) {
                List<UrlCourseStatics> urls = JSON.parseArray(response, UrlCourseStatics.class);
                List<CourseStatics> arr = new ArrayList<>();
                for (UrlCourseStatics c : urls) {
                    arr.add(c.getCourseStatics());
                }
                // Splitting "12;34;" yields 12 and 34, because String.split drops trailing empty
                // strings. Statistics of exactly the requested ids are deleted before the returned
                // ones are saved, so a requested id missing from the response ends up with no
                // statistics row.
                String[] ids = cIds.split(";");
                delete(CourseStatics.class, WhereBuilder.b("course_id", "in", ids));
                saveOrUpdateAll(arr);
                EventBusUtils.post(new CourseStaticsUpdate(arr));
                return null;
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
            }
        });
    }

    @Override
    public void selectCourseByCourseCode(final String courseCode,
                                         final CommonCallBack<UrlCourseDetail> callBack) {
        HttpMgrV10.getString("selectCourseByCourseCode",
                new RequestCommon<UrlCourseDetail>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("courseCode", courseCode);
                    }

                    @Override
                    public UrlCourseDetail hanleResponse(ErrInfo error,
                                                         String response) {
                        UrlCourseDetail detail = null;
                        // The body is parsed only when the code is 0; otherwise detail stays null.
                        if (error.getCode() == 0) {
                            detail = JSON.parseObject(response,
                                    UrlCourseDetail.class);
                        }
                        return detail;
                    }

                    @Override
                    public void onResponse(ErrInfo e, UrlCourseDetail detail) {
                        // Without a callback the result goes out as a JoinCourseEvent of type 1,
                        // while the callback-less joinCourse overload uses type 2.
                        if (callBack != null) {
                            callBack.onResult(e.getCode(), e.getInfo(), detail);
                        } else {
                            EventBusUtils.post(new JoinCourseEvent(
                                    1, e.getCode(),
                                    e.getInfo(), detail));
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        // The callback gets the raw error info, while the event path maps negative
                        // codes through HttpMsg.coverMsg.
                        if (callBack != null) {
                            callBack.onResult(error.getCode(), error.getInfo(), null);
                        } else {
                            EventBusUtils.post(new JoinCourseEvent(
                                    1,
                                    error.getCode(),
                                    error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(),
                                    null));
                        }
                    }
        });
    }

    @Override
    public void getCourseListByTextBookId(final String labelId, final String bookId,final CommonCallBack<List<BookCourseInfo>> callBack) {
        HttpMgrV10.getString("getCourseListByTextBookId",new RequestCommon<List<BookCourseInfo>>(){

            @Override
            public void initParams(Map<String, String> params) {
                params.put("bookId", String.valueOf(bookId));
            }

            @Override
            public List<BookCourseInfo> hanleResponse(ErrInfo e, String response) {
                // The refresh time is stored before parsing, so it is recorded even when the list
                // turns out empty.
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                List<UrlBookCourseInfo> urlBookCourseInfos = JSON.parseArray(response, UrlBookCourseInfo.class);
                List<BookCourseInfo> bookCourseInfos = new ArrayList<>();
                List<BookCourseMapper> mappers = new ArrayList<>();
                for(UrlBookCourseInfo urlInfo : urlBookCourseInfos){
                    BookCourseInfo info = urlInfo.getBookCourseInfo();
                    // Each course is stamped with the requested bookId, which is the column
                    // getBookCourseListFromDB filters on.
                    info.setBookId(bookId);
                    bookCourseInfos.add(info);
                    mappers.add(new BookCourseMapper(bookId, info.getCourseId()));
                }
                // Rows are upserted, not replaced, so courses stored earlier for this book stay
                // even when absent from this response. The BookCourseMapper rows record each
                // bookId and courseId pair.
                saveOrUpdateAll(bookCourseInfos);
                // 更新数据库内关联
                saveOrUpdateAll(mappers);
                return bookCourseInfos;
            }

            @Override
            public void onResponse(ErrInfo error, List<BookCourseInfo> response) {
                callBack.onResult(error.getCode(), error.getInfo(), response);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                callBack.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), null);
            }
        });

    }

    /**
     * 加入课程
     */
    @Override
    public void joinCourse(int courseId, String classId) {
        // Overload for callers without a callback: the outcome is posted as a JoinCourseEvent of
        // type 2 with no detail.
        joinCourse(courseId, classId, new CommonCallBack<String>() {
            @Override
            public void onResult(int code, String msg) {
                EventBusUtils.post(new JoinCourseEvent(2, code, msg, null));
            }
        });
    }

    @Override
    public void joinCourse(final int courseId, final String classId, final CommonCallBack<String> callBack) {
        HttpMgrV10.getString("joinCourseByCourseId", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
                params.put("classId", classId);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // Once the join response is handled, three refreshes start: statistics for this
                // course, the status-1 course list, and this course's book list, the last two
                // under their screens' refresh labels.
                getCourseStatiscalFromWeb(String.valueOf(courseId));
                getStudentCourseListFromWeb(RefreshViewLogicUtil.getLabelName("CourseListFragment"), 1);
                ContextMgr.getService(ICourseBookMgr.class).getCourseBookList(RefreshViewLogicUtil.getLabelName("CourseBookFragment"), courseId);
                return null;
            }

            @Override
            public void onResponse(ErrInfo e, String response) {
                callBack.onResult(e.getCode(), e.getInfo());
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                callBack.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo());
            }
        });
    }

    @Override
    public void quitCourse(final int courseId, final CommonCallBack<String> callBack) {
        HttpMgrV10.getString("quitCourseByCourseId", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
            }
            @Override
            public String hanleResponse(ErrInfo e, String response) {
                if (e.getCode() == 0) {
                    // The course's local BookInfo rows are deleted only when the code is 0;
                    // course_info rows are not touched here.
                    delete(BookInfo.class, WhereBuilder.b("course_id", "=", courseId));
                }
                return null;
            }

            @Override
            public void onResponse(ErrInfo e, String response) {
                callBack.onResult(e.getCode(), e.getInfo());
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                callBack.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo());
            }
        });
    }

    @Override
    public void getCourseStudentListFromWeb(final String courseId, final courseStuListResult result) {
        HttpMgrV10.getString("getCourseUsers", new RequestCommon<List<Student>>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
            }

            @Override
            public List<Student> hanleResponse(ErrInfo e, String response) {
                // Each server item is converted to a Student, keeping response order.
                List<UrlCourseStudent> urlStuList = JSON.parseArray(response, UrlCourseStudent.class);
                List<Student> students = new ArrayList<>();
                for (UrlCourseStudent s : urlStuList) {
                    students.add(s.getCourseStudent());
                }
                return students;
            }

            @Override
            public void onResponse(ErrInfo e, List<Student> studentList) {
                super.onResponse(e, studentList);
                // result is optional and is called only on success; the error path runs only the
                // base handler.
                if (result != null) {
                    result.onResult(studentList);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
            }
        });
    }
}
