/*
 * Keeps the student's course list, course statistics and dashboard figures, fetching them from the
 * server and caching the course list and stats in the local database. fetchCourseList and
 * fetchCourseStatList first call their load counterparts, which post the cached rows as refresh
 * events. They then request fresh data, and handleResponse replaces the cached tables before
 * onResponse posts the same event type with the response. courseMap is the only shared state: the
 * cache load and the network path both rebuild it from whole lists, and getCourseInfo reads it.
 * The remaining methods are single requests that hand results to a callback, the event bus, or a
 * TaskParallelRecord under a fixed index.
 */
package com.up366.mobile.course.mgr;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskParallelRecord;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.CountUnitListData;
import com.up366.mobile.common.event.CourseCountData;
import com.up366.mobile.common.event.CourseListRefresh;
import com.up366.mobile.common.event.CourseStateListRefresh;
import com.up366.mobile.common.event.UserCourseManagerRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.course.count.model.CourseCountBook;
import com.up366.mobile.course.count.model.CourseCountMeGrade;
import com.up366.mobile.course.count.model.CourseCountStudentGrade;
import com.up366.mobile.course.count.model.CourseCountStudentSummery;
import com.up366.mobile.course.count.model.CourseCountUnitScore;
import com.up366.mobile.main.FindCourseCodeData;
import com.up366.mobile.user.setting.UserCourseManangerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseMgr {
    private final Manager manager;
    private final DbMgr db;
    /**
     * Lookup from course id to the most recently loaded CourseInfo. Every access synchronizes on
     * the array itself, because fillCourseMap and getCourseInfo can be reached from different
     * tasks and request callbacks.
     */
    private final SparseArray<CourseInfo> courseMap = new SparseArray<>();

    public CourseMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    public void fetchCourseList() {
        // Cached courses are posted before the auth check, so even an unauthenticated call ends
        // with a refresh event. In that case loadCourseList itself empties the tables first.
        loadCourseList();
        if (!Auth.isAuth()) {
            return;
        }
        // handleResponse parses and persists the list. onResponse calls super first and then posts
        // CourseListRefresh carrying both the response and the parsed list.
        HttpUtilsUp.post(new RequestParams<List<CourseInfo>>("http://course-api.edu-platform.example/client/student/course/list") {
            @Override
            public List<CourseInfo> handleResponse(Response r, String json) {
                List<CourseInfo> data = ResponseUtil.parseArray(json, CourseInfo.class);
                List<CourseBookInfo> books = new ArrayList<>();
                // The map is filled with the same objects that are ordered and saved below, so
                // getCourseInfo returns instances that carry the new display order.
                fillCourseMap(data);

                // Positions come from the server's list order, e.g. the third course returned gets
                // 2. loadCourseList sorts by display_order, so the cache reproduces this order
                // later.
                int idx = 0;
                for (CourseInfo info : data) {
                    info.setDisplayOrder(idx++);
                    // Each book gets its owning course id and a generated guid before saving,
                    // since loadCourseList reattaches books to courses only through that course
                    // id.
                    for (CourseBookInfo book : info.getBooks()) {
                        book.setCourseId(info.getCourseId());
                        book.genGuid();
                    }
                    books.addAll(info.getBooks());
                }

                // Both tables are cleared and rewritten in full, so courses and books dropped on
                // the server also leave the cache.
                db.deleteAll(CourseBookInfo.class);
                db.deleteAll(CourseInfo.class);
                db.saveOrUpdateAll(books);
                db.saveOrUpdateAll(data);
                return data;
            }

            @Override
            public void onResponse(Response r, List<CourseInfo> courseInfoList) {
                super.onResponse(r, courseInfoList);
                EventBusUtilsUp.post(new CourseListRefresh(r, courseInfoList));
            }
        });
    }

    public void loadCourseList() {
        // Runs the database work as a global task and reports only through the CourseListRefresh
        // event, so callers never get data back directly.
        TaskUtils.postGlobleTask(() -> {
            if (!Auth.isAuth()) {
                // A signed-out state wipes the cached tables, so the queries below return empty
                // lists and subscribers see an empty course list.
                db.deleteAll(CourseInfo.class);
                db.deleteAll(CourseBookInfo.class);
            }

            // Ordered by display_order so the event lists courses in the order the last server
            // response gave them.
            List<CourseInfo> data = db.execute(CourseInfo.class,
                    "select * from course_info order by display_order;");
            fillCourseMap(data);

            List<CourseBookInfo> books = db.findAll(CourseBookInfo.class);
            // Temporary index by course id used to attach books. A book whose course is not in the
            // table is skipped.
            SparseArray<CourseInfo> courseInfoSparseArray = new SparseArray<>();
            for (CourseInfo info : data) {
                courseInfoSparseArray.put(info.getCourseId(), info);
            }
            for (CourseBookInfo book : books) {
                CourseInfo info = courseInfoSparseArray.get(book.getCourseId());
                if (info != null) {
                    info.getBooks().add(book);
                }
            }
            EventBusUtilsUp.post(new CourseListRefresh(data));
        });
    }

    /**
     * Clears before refilling, so ids absent from the new list stop resolving, and an empty list
     * leaves the map empty. With duplicate course ids, the later entry wins.
     */
    private void fillCourseMap(List<CourseInfo> courseInfoList) {
        synchronized (courseMap) {
            courseMap.clear();
            for (CourseInfo info : courseInfoList) {
                courseMap.put(info.getCourseId(), info);
            }
        }
    }

    /**
     * Returns null for an id not in the last loaded list, including before any load has finished.
     */
    public CourseInfo getCourseInfo(int courseId) {
        synchronized (courseMap) {
            return courseMap.get(courseId);
        }
    }

    //
    // region 课程统计
    //
    public void fetchCourseStatList() {
        // Unlike fetchCourseList, a signed-out call does nothing at all, and the cache is not
        // posted.
        if (!Auth.isAuth())
            return;
        loadCourseStatList();
        HttpUtilsUp.post(new RequestParams<SparseArray<CourseStatInfo>>(
                "http://course-api.edu-platform.example/client/student/course/stat/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                // The value is sent exactly as written. The server decides which statistics it
                // selects from it.
                params.put("conditions", "1,2,3,4");
            }

            @Override
            public SparseArray<CourseStatInfo> handleResponse(Response r, String json) {
                List<CourseStatInfo> data = ResponseUtil.parseArray(json, CourseStatInfo.class);
                // The stat table is replaced in full before the keyed array is built for the
                // event.
                db.deleteAll(CourseStatInfo.class);
                db.saveOrUpdateAll(data);
                // Keyed by course id, so duplicate ids keep the last entry.
                SparseArray<CourseStatInfo> statsByCourseId = new SparseArray<>();
                for (CourseStatInfo info : data) {
                    statsByCourseId.put(info.getCourseId(), info);
                }
                return statsByCourseId;
            }

            @Override
            public void onResponse(Response r, SparseArray<CourseStatInfo> courseStatInfoList) {
                super.onResponse(r, courseStatInfoList);
                EventBusUtilsUp.post(new CourseStateListRefresh(r, courseStatInfoList));
            }
        });
    }

    public void loadCourseStatList() {
        // Queued under a fixed name through the lazy global task helper. It posts the cached rows
        // both keyed by course id and as the raw list.
        TaskUtils.postLazyTaskGloble("loadCourseStatList", () -> {
            List<CourseStatInfo> infos;
            infos = db.findAll(CourseStatInfo.class);
            SparseArray<CourseStatInfo> r = new SparseArray<>();
            for (CourseStatInfo info : infos) {
                r.put(info.getCourseId(), info);
            }
            EventBusUtilsUp.post(new CourseStateListRefresh(r, infos));
        });
    }
    //endregion

    //
    // region 开课管理
    //
    public void fetchUserCourseManagerAllCourse() {
        // No caching and no auth check: the parsed list goes straight into a
        // UserCourseManagerRefresh event.
        HttpUtilsUp.post(new RequestParams<List<UserCourseManangerData>>(
                "http://course-api.edu-platform.example/client/my/course/list") {
            @Override
            public List<UserCourseManangerData> handleResponse(Response r, String json) {
                return ResponseUtil.parseArray(json, UserCourseManangerData.class);
            }

            @Override
            public void onResponse(Response r, List<UserCourseManangerData> userCourseManangerData) {
                super.onResponse(r, userCourseManangerData);
                EventBusUtilsUp.post(new UserCourseManagerRefresh(r, userCourseManangerData));
            }
        });
    }

    /**
     * courseIds is passed through unchanged as one string parameter. Success and error both reach
     * the callback through onResult.
     */
    public void quitCourse(String courseIds, ICallbackResponse<Object> callback) {
        HttpUtilsUp.post(new RequestParams<Object>(
                "http://course-api.edu-platform.example/client/student/course/exit") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseIds", courseIds);
            }

            @Override
            public void onResponse(Response r, Object course) {
                callback.onResult(r, course);
            }
        });
    }
    //endregion

    //
    // region 加课流程
    //
    public void findCourseByCode(String code, ICallbackResponse<FindCourseCodeData> callback) {
        // Looks up a course by its join code. The parsed FindCourseCodeData goes to the callback
        // together with the response, so the callback must check for errors itself.
        HttpUtilsUp.post(new RequestParams<FindCourseCodeData>(
                "http://course-api.edu-platform.example/client/course/find") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseCode", code);
            }

            @Override
            public FindCourseCodeData handleResponse(Response r, String json) {
                return ResponseUtil.parseObject(json, FindCourseCodeData.class);
            }

            @Override
            public void onResponse(Response r, FindCourseCodeData joinCourseData) {
                callback.onResult(r, joinCourseData);
            }
        });
    }

    /**
     * Both ids are boxed Integers and are placed in the params exactly as given.
     */
    public void courseCodeToJoinCourse(Integer courseId, Integer classId, ICallbackResponse<Object> callback) {
        HttpUtilsUp.post(new RequestParams<Object>(
                "http://school.edu-platform.example/client/course/join") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("classId", classId);
            }

            @Override
            public Object handleResponse(Response r, String json) {
                // Leaves parsing to the base RequestParams behaviour.
                return super.handleResponse(r, json);
            }

            @Override
            public void onResponse(Response r, Object joinCourseData) {
                callback.onResult(r, joinCourseData);
            }
        });
    }
    //endregion

    //
    // region 获取与某套教材配套的课程列表
    //
    public void loadCourseWhichHasBook(String bookId, ICallbackResponse<List<UserCourseManangerData>> commonCallBack) {
        // Parses with JSON.parseArray directly rather than ResponseUtil, and hands the list to the
        // callback without caching.
        HttpUtilsUp.post(new RequestParams<List<UserCourseManangerData>>(
                "http://school.edu-platform.example/client/course/user/courses-of-book") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
            }

            @Override
            public List<UserCourseManangerData> handleResponse(Response r, String json) {
                return JSON.parseArray(json, UserCourseManangerData.class);
            }

            @Override
            public void onResponse(Response r, List<UserCourseManangerData> userCourseManangerData) {
                commonCallBack.onResult(r, userCourseManangerData);
            }
        });
    }
    //endregion

    //
    // region 统计
    //
    public void fetchCourseCount(final int courseId) {
        // The result is delivered only by a CourseCountData event. onResponse posts even for an
        // error response, so subscribers must check r.
        HttpUtilsUp.post(new RequestParams<List<CourseCountBook>>(
                "http://dsb-api.edu-platform.example/client/dashbordv2-ismart/student/course/books/info") {

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
            }

            @Override
            public List<CourseCountBook> handleResponse(Response r, String json) {
                return JSON.parseArray(json, CourseCountBook.class);
            }

            @Override
            public void onResponse(Response r, List<CourseCountBook> courseCountBooks) {
                EventBusUtilsUp.post(new CourseCountData(r, courseCountBooks));
            }
        });
    }

    /**
     * fetchCountMeGrade, fetchCountUnitList, fetchCountMineGrade and fetchCountClassGrade share
     * one TaskParallelRecord. Each reports success under its own index (2, 3, 0 and 1), so a
     * caller can tell the four results apart.
     */
    public void fetchCountMeGrade(int courseId, String bookId, TaskParallelRecord record) {
        HttpUtilsUp.post(new RequestParams<CourseCountMeGrade>(
                "http://dsb-api.edu-platform.example/client/dashbordv2-ismart/student/book/info") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("bookId", bookId);
                params.put("uid", Auth.UID());
            }

            @Override
            public CourseCountMeGrade handleResponse(Response r, String json) {
                return JSON.parseObject(json, CourseCountMeGrade.class);
            }

            @Override
            public void onResponse(Response r, CourseCountMeGrade courseCountMeGrade) {
                // On error the parsed value is ignored, and the response code and info are
                // recorded instead.
                if (r.isError()) {
                    record.error(r.getCode(), r.getInfo());
                } else {
                    record.success(2, courseCountMeGrade);
                }
            }
        });
    }

    public void fetchCountUnitList(int courseId, String bookId, TaskParallelRecord record) {
        HttpUtilsUp.post(new RequestParams<List<CourseCountUnitScore>>(
                "http://dsb-api.edu-platform.example/client/dashbordv2-ismart/student/book/unit/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("bookId", bookId);
                params.put("uid", Auth.UID());
            }

            @Override
            public List<CourseCountUnitScore> handleResponse(Response r, String json) {
                return JSON.parseArray(json, CourseCountUnitScore.class);
            }

            @Override
            public void onResponse(
                    Response r, List<CourseCountUnitScore> courseCountUnitScore) {
                if (r.isError()) {
                    record.error(r.getCode(), r.getInfo());
                } else {
                    record.success(3, courseCountUnitScore);
                }
            }
        });
    }

    public void fetchCountMineGrade(int courseId, String courseBookId, String orderType, TaskParallelRecord record) {
        HttpUtilsUp.post(new RequestParams<List<CourseCountStudentGrade>>(
                "http://dsb-api.edu-platform.example/client/dashbordv2-ismart/course/book/student/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("bookId", courseBookId);
                params.put("orderType", orderType);
                // Requests page 1 with a page size of 10000 so the whole student list arrives in
                // one call.
                params.put("pager.currentPage", 1);
                params.put("pager.pageSize", 10000);
            }

            @Override
            public List<CourseCountStudentGrade> handleResponse(Response r, String json) {
                ResponseUtil.Pager<CourseCountStudentGrade> pager =
                        ResponseUtil.parsePager(json, CourseCountStudentGrade.class);
                // Copies the pager's total onto every row, so each grade carries the overall
                // count; e.g. a total of 37 sets 37 on all rows.
                for (CourseCountStudentGrade g : pager.getDatas()) {
                    g.setTotalCount(pager.getTotalCount());
                }
                return pager.getDatas();
            }

            @Override
            public void onResponse(
                    Response r, List<CourseCountStudentGrade> courseCountStudentGrades) {
                if (r.isError()) {
                    record.error(r.getCode(), r.getInfo());
                } else {
                    record.success(0, courseCountStudentGrades);
                }
            }
        });
    }

    public void fetchCountClassGrade(int courseId, String bookId, TaskParallelRecord record) {
        HttpUtilsUp.post(new RequestParams<CourseCountStudentSummery>(
                "http://dsb-api.edu-platform.example/client/dashbordv2-ismart/course/book/info") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("bookId", bookId);
            }

            @Override
            public CourseCountStudentSummery handleResponse(Response r, String json) {
                return JSON.parseObject(json, CourseCountStudentSummery.class);
            }

            @Override
            public void onResponse(Response r, CourseCountStudentSummery courseCountClassGrade) {
                if (r.isError()) {
                    record.error(r.getCode(), r.getInfo());
                } else {
                    record.success(1, courseCountClassGrade);
                }
            }
        });
    }

    /**
     * baseId is sent as bookId and cid as chapterId.
     */
    public void fetchCountUnitDetailsList(String baseId, int courseId, String cid) {
        HttpUtilsUp.post(new RequestParams<List<CourseCountUnitScore>>(
                "http://dsb-api.edu-platform.example/client/dashbordv2-ismart/student/unit/chapter/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", baseId);
                params.put("courseId", courseId);
                params.put("uid", Auth.UID());
                params.put("chapterId", cid);
            }

            @Override
            public List<CourseCountUnitScore> handleResponse(Response r, String json) {
                // Builds a tree from the flat response, flattens it depth-first, and keeps only
                // type-2 units, each labelled with its ancestor path.
                List<CourseCountUnitScore> list = JSON.parseArray(json, CourseCountUnitScore.class);
                List<CourseCountUnitScore> all = new ArrayList<>();
                // Indexed by cid. Units with an empty cid cannot be parents, and a repeated cid
                // keeps the last unit.
                Map<String, CourseCountUnitScore> map = new HashMap<>();
                for (CourseCountUnitScore unit : list) {
                    all.add(unit);
                    if (!StringUtils.isEmptyOrNull(unit.getCid())) {
                        map.put(unit.getCid(), unit);
                    }
                }

                // Children are attached in response order, before the sort below, so only the
                // order of roots follows getOrder.
                for (CourseCountUnitScore unit : all) {
                    CourseCountUnitScore pUnit = map.get(unit.getPid());
                    if (pUnit != null) {
                        pUnit.getChilds().add(unit);
                    }
                }

                // Sorts by order ascending, e.g. orders 3, 1, 2 become 1, 2, 3.
                Collections.sort(all, (o1, o2) -> o1.getOrder() - o2.getOrder());
                List<CourseCountUnitScore> rootList = new ArrayList<>();
                for (CourseCountUnitScore unit : all) {
                    // Only units with an empty pid start a walk. A unit whose pid names no unit in
                    // the map is never reached and drops out of the result.
                    if (StringUtils.isEmptyOrNull(unit.getPid())) {
                        rootList.add(unit);
                        deepFind(unit, rootList);
                    }
                }

                List<CourseCountUnitScore> pureTestList = new ArrayList<>();
                for (CourseCountUnitScore unit : rootList) {
                    // Child lists are cleared once the flat list is complete, so the returned
                    // units no longer reference each other.
                    unit.setChilds(null);
                    if (unit.getType() != 2)
                        continue;
                    // Walks up through pid links, prepending each ancestor name with " / ". For
                    // example, a test under "Unit 1" under "Book" gives "Book / Unit 1", while a
                    // root test keeps an empty long name.
                    StringBuilder sb = new StringBuilder();
                    CourseCountUnitScore p = map.get(unit.getPid());
                    while (p != null) {
                        if (sb.length() > 0) {
                            sb.insert(0, " / ");
                        }
                        sb.insert(0, p.getName());
                        p = map.get(p.getPid());
                    }
                    unit.setLongName(sb.toString());
                    pureTestList.add(unit);
                }
                return pureTestList;
            }

            // Recursive pre-order walk that appends each child and then its subtree to the given
            // list.
            private void deepFind(CourseCountUnitScore unit, List<CourseCountUnitScore> all) {
                for (CourseCountUnitScore u : unit.getChilds()) {
                    all.add(u);
                    deepFind(u, all);
                }
            }

            @Override
            public void onResponse(Response r, List<CourseCountUnitScore> courseCountUnitDetailList) {
                // Posted for errors too, together with whatever list handleResponse produced.
                EventBusUtilsUp.post(new CountUnitListData(r, courseCountUnitDetailList));
            }
        });
    }
    //endregion
}
