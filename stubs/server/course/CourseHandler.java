// Stand-in for the app's server (not the real server): the course list, its counts, finding a
// course by its code, joining and quitting, for both versions of the app.
//  [N] course-api: client/student/course/list (the user's courses with their books),
//      client/student/course/stat/list (per course: testNum open tests not handed in, answerNum
//      open questions, activityNum activities going on, liveClassNum live classes not over),
//      client/my/course/list (all courses of the user, for quitting), client/student/course/exit
//      (courseIds "1,2"), client/course/find (courseCode; code 4 when no course has that code);
//      school: client/course/join (courseId, classId), client/course/user/courses-of-book (bookId).
//  [O] school: client/course/list-of-student / list-of-teacher (status 1 going on, else finished;
//      paged, list field "list"), client/course/statistical (courseIdString "1;2;", per course
//      homeWorkNum, discussNum, activityNum), client/course/coursecode (courseCode),
//      client/course/join, client/course/exit (courseId), client/user/course-users (courseId),
//      client/course/textbook/list-of-student (courseId: the course's books, tests handed in; a
//      goods book with flag, valid and endDate of the user's own product of it, as the shelf's,
//      and its goods' productId, price and book_valid_time; a book's content zip: the one its
//      row names, else its fileId's in data/books.json).
package server.course;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Pager;
import server.core.Req;
import server.core.Router;
import server.market.MarketHandler;
import server.store.DataStore;

import java.util.ArrayList;
import java.util.List;

public class CourseHandler {
    /** Code of client/course/find when no course has the code (FindCourseCodeDialog). */
    public static final int CODE_NOT_FOUND = 4;

    private final Courses courses;
    private final DataStore store;

    public CourseHandler(Courses courses) {
        this.courses = courses;
        this.store = courses.store;
    }

    public void register(Router router) {
        router.add(CourseArea.COURSE_API, "/client/student/course/list", this::studentCourseList);
        router.add(CourseArea.COURSE_API, "/client/student/course/stat/list", this::statList);
        router.add(CourseArea.COURSE_API, "/client/my/course/list", this::myCourses);
        router.add(CourseArea.COURSE_API, "/client/student/course/exit", this::exitCourses);
        router.add(CourseArea.COURSE_API, "/client/course/find", this::find);
        router.add(CourseArea.SCHOOL, "/client/course/join", this::join);
        router.add(CourseArea.SCHOOL, "/client/course/user/courses-of-book", this::coursesOfBook);
        router.add(CourseArea.SCHOOL, "/client/course/list-of-student", this::oldList);
        router.add(CourseArea.SCHOOL, "/client/course/list-of-teacher", this::oldList);
        router.add(CourseArea.SCHOOL, "/client/course/statistical", this::oldStatistical);
        router.add(CourseArea.SCHOOL, "/client/course/coursecode", this::oldFind);
        router.add(CourseArea.SCHOOL, "/client/course/exit", this::oldExit);
        router.add(CourseArea.SCHOOL, "/client/user/course-users", this::courseUsers);
        router.add(CourseArea.SCHOOL, "/client/course/textbook/list-of-student", this::oldBooks);
    }

    // ---- current version ----

    void studentCourseList(Req req) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : courses.coursesOf(req.uid(), 1)) {
            JSONObject item = new JSONObject();
            for (String f : new String[]{"courseId", "courseName", "courseCode", "stageId", "subjectId",
                    "organId", "isGoods", "isShelf"}) {
                item.put(f, c.get(f));
            }
            JSONArray books = new JSONArray();
            JSONArray seed = c.getJSONArray("books");
            if (seed != null) {
                for (Object b : seed) {
                    JSONObject book = new JSONObject();
                    book.putAll((JSONObject) b);
                    book.put("courseId", c.getIntValue("courseId"));
                    books.add(book);
                }
            }
            item.put("books", books);
            list.add(item);
        }
        req.ok(list);
    }

    void statList(Req req) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : courses.coursesOf(req.uid(), 0)) {
            int id = c.getIntValue("courseId");
            JSONObject s = new JSONObject();
            s.put("courseId", id);
            s.put("testNum", courses.openTests(id, req.uid()));
            s.put("answerNum", count("course_questions", id, "status", 1));
            s.put("activityNum", count("course_activities", id, "activityStatus", 1));
            s.put("liveClassNum", countLivesNotOver(id));
            list.add(s);
        }
        req.ok(list);
    }

    private int count(String table, int courseId, String field, int value) {
        int n = 0;
        for (JSONObject row : store.table(table).findAll("courseId", courseId)) {
            if (row.getIntValue(field) == value) {
                n++;
            }
        }
        return n;
    }

    private int countLivesNotOver(int courseId) {
        long now = System.currentTimeMillis();
        int n = 0;
        for (JSONObject row : store.table("course_lives").findAll("courseId", courseId)) {
            if (row.getLongValue("endTime") > now) {
                n++;
            }
        }
        return n;
    }

    void myCourses(Req req) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : courses.coursesOf(req.uid(), 0)) {
            JSONObject item = new JSONObject();
            item.put("courseId", c.getIntValue("courseId"));
            item.put("courseName", c.getString("courseName"));
            item.put("lecturerName", c.getString("teacherName"));
            item.put("createTime", c.getLongValue("createTime"));
            item.put("endTime", c.getLongValue("endTime"));
            list.add(item);
        }
        req.ok(list);
    }

    void exitCourses(Req req) throws Exception {
        if (!req.has("courseIds")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数courseIds");
            return;
        }
        List<Integer> ids = new ArrayList<>();
        for (String s : req.param("courseIds").split("[,;]")) {
            if (s.trim().isEmpty()) {
                continue;
            }
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                req.fail(Codes.PARAM_ERROR, "课程编号有误");
                return;
            }
        }
        for (int id : ids) {
            if (!courses.isMember(id, req.uid())) {
                req.fail(Codes.NOT_FOUND, "你没有加入该课程");
                return;
            }
        }
        for (int id : ids) {
            courses.quit(id, req.uid());
        }
        req.ok(null);
    }

    void find(Req req) throws Exception {
        if (!req.has("courseCode")) {
            req.fail(Codes.PARAM_MISSING, "请输入课程码");
            return;
        }
        JSONObject c = courses.byCode(req.param("courseCode"));
        if (c == null) {
            req.fail(CODE_NOT_FOUND, "没有找到课程码对应的课程");
            return;
        }
        int id = c.getIntValue("courseId");
        JSONObject data = new JSONObject();
        data.put("courseId", id);
        data.put("classId", c.getIntValue("classId"));
        data.put("courseName", c.getString("courseName"));
        data.put("lecturerName", c.getString("teacherName"));
        data.put("organId", c.getIntValue("organId"));
        data.put("status", c.getIntValue("status"));
        data.put("isApprove", c.getIntValue("isApprove"));
        data.put("approveStatus", courses.approveStatus(id, req.uid()));
        data.put("organList", courses.organChoices(c));
        req.ok(data);
    }

    /** Both versions: courseId and classId. */
    void join(Req req) throws Exception {
        JSONObject c = courses.course(req.param("courseId"));
        if (c == null) {
            req.fail(Codes.NOT_FOUND, "课程不存在");
            return;
        }
        if (c.getIntValue("status") != 1) {
            req.fail(Codes.PARAM_ERROR, "课程已结束，不能加入");
            return;
        }
        int courseId = c.getIntValue("courseId");
        if (courses.isMember(courseId, req.uid())) {
            req.fail(Codes.PARAM_ERROR, "你已加入该课程");
            return;
        }
        int classId = Pager.intParam(req, "classId", c.getIntValue("classId"));
        courses.join(c, req.uid(), classId);
        req.ok(null);
    }

    void coursesOfBook(Req req) throws Exception {
        String bookId = req.param("bookId");
        JSONArray list = new JSONArray();
        for (JSONObject c : courses.coursesOf(req.uid(), 1)) {
            JSONArray books = c.getJSONArray("books");
            if (books == null) {
                continue;
            }
            for (Object b : books) {
                if (((JSONObject) b).getString("bookId").equals(bookId)) {
                    JSONObject item = new JSONObject();
                    item.put("courseId", c.getIntValue("courseId"));
                    item.put("courseName", c.getString("courseName"));
                    item.put("lecturerName", c.getString("teacherName"));
                    item.put("createTime", c.getLongValue("createTime"));
                    item.put("endTime", c.getLongValue("endTime"));
                    list.add(item);
                }
            }
        }
        req.ok(list);
    }

    // ---- previous version ----

    void oldList(Req req) throws Exception {
        int status = Pager.intParam(req, "status", 1);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : courses.coursesOf(req.uid(), 0)) {
            boolean going = c.getIntValue("status") == 1;
            if ((status == 1) != going) {
                continue;
            }
            JSONObject item = new JSONObject();
            for (String f : new String[]{"courseId", "courseName", "courseCode", "pictureUrl", "status",
                    "ownerId", "teacherName", "createTime", "endTime"}) {
                item.put(f, c.get(f));
            }
            item.put("joinTime", courses.joinTime(c, req.uid()));
            list.add(item);
        }
        req.ok(Pager.page(list, req));
    }

    void oldStatistical(Req req) throws Exception {
        JSONArray list = new JSONArray();
        String ids = req.param("courseIdString");
        if (ids == null) {
            req.fail(Codes.PARAM_MISSING, "缺少参数courseIdString");
            return;
        }
        for (String s : ids.split(";")) {
            JSONObject c = s.trim().isEmpty() ? null : courses.course(s.trim());
            if (c == null || !courses.canSee(c.getIntValue("courseId"), req.uid())) {
                continue;
            }
            int id = c.getIntValue("courseId");
            JSONObject item = new JSONObject();
            item.put("courseId", id);
            item.put("homeWorkNum", courses.openTests(id, req.uid()));
            item.put("discussNum", count("course_questions", id, "status", 1));
            item.put("activityNum", count("course_activities", id, "activityStatus", 1));
            list.add(item);
        }
        req.ok(list);
    }

    void oldFind(Req req) throws Exception {
        if (!req.has("courseCode")) {
            req.fail(Codes.PARAM_MISSING, "请输入课程码");
            return;
        }
        JSONObject c = courses.byCode(req.param("courseCode"));
        if (c == null) {
            req.fail(Codes.NOT_FOUND, "没有找到课程码对应的课程");
            return;
        }
        int id = c.getIntValue("courseId");
        JSONObject data = new JSONObject();
        for (String f : new String[]{"courseId", "courseCode", "courseDesc", "courseName", "createTime",
                "organId", "ownerId", "pictureUrl", "status", "subjectId", "isApprove"}) {
            data.put(f, c.get(f));
        }
        data.put("classId", String.valueOf(c.getIntValue("classId")));
        data.put("stuNum", courses.students(id).size());
        req.ok(data);
    }

    void oldExit(Req req) throws Exception {
        JSONObject c = courses.course(req.param("courseId"));
        if (c == null || !courses.isMember(c.getIntValue("courseId"), req.uid())) {
            req.fail(Codes.NOT_FOUND, "你没有加入该课程");
            return;
        }
        courses.quit(c.getIntValue("courseId"), req.uid());
        req.ok(null);
    }

    /** The books of a course (courseId), with the student's share of their tests handed in. */
    void oldBooks(Req req) throws Exception {
        JSONObject c = courses.course(req.param("courseId"));
        if (c == null || !courses.canSee(c.getIntValue("courseId"), req.uid())) {
            req.fail(Codes.NO_AUTH, "你没有加入该课程");
            return;
        }
        int courseId = c.getIntValue("courseId");
        JSONArray list = new JSONArray();
        JSONArray books = c.getJSONArray("books");
        int order = 0;
        for (Object o : books == null ? new JSONArray() : books) {
            JSONObject b = (JSONObject) o;
            String bookId = b.getString("bookId");
            int all = 0;
            for (JSONObject n : store.table("course_chapters").findAll("bookId", bookId)) {
                all += n.getIntValue("type") == 2 ? 1 : 0;
            }
            int done = 0;
            for (JSONObject r : store.table("course_results").findAll("uid", req.uid())) {
                done += r.getIntValue("courseId") == courseId && bookId.equals(r.getString("bookId")) ? 1 : 0;
            }
            JSONObject item = new JSONObject();
            item.put("bookId", bookId);
            item.put("bookName", b.getString("bookName"));
            item.put("courseId", courseId);
            item.put("bookType", b.getIntValue("bookType"));
            item.put("packType", b.getIntValue("packType"));
            item.put("zipfile_url", CourseBookHandler.content(store, b));
            item.put("displayOrder", order++);
            item.put("pictureUrl", b.getString("goodsImg"));
            item.put("tomobile", b.getIntValue("toMobile"));
            item.put("topc", b.getIntValue("toPC"));
            if (b.getIntValue("isGoods") == 1) {
                // a goods book opens as the user's own product of it says (flag 3: not bought)
                MarketHandler.putOwnership(item, MarketHandler.productOf(store, req.uid(), bookId), "endDate");
                JSONObject goods = store.table("market_goods").find("goodsId", b.get("goodsId"));
                item.put("productId", goods.getIntValue("goodsId"));
                item.put("price", goods.getBigDecimal("goodsPrice"));
                item.put("book_valid_time", goods.getIntValue("validTime"));
            } else {
                item.put("valid", 1);
            }
            item.put("allTaskNum", all);
            item.put("overTaskNum", done);
            item.put("percent", all == 0 ? 0 : done * 100 / all);
            item.put("startTime", c.getLongValue("createTime"));
            item.put("endTime", c.getLongValue("endTime"));
            list.add(item);
        }
        req.ok(list);
    }

    void courseUsers(Req req) throws Exception {
        JSONObject c = courses.course(req.param("courseId"));
        if (c == null || !courses.canSee(c.getIntValue("courseId"), req.uid())) {
            req.fail(Codes.NO_AUTH, "你没有加入该课程");
            return;
        }
        JSONArray list = new JSONArray();
        for (int uid : courses.students(c.getIntValue("courseId"))) {
            JSONObject item = new JSONObject();
            item.put("uid", String.valueOf(uid));
            item.put("realname", courses.realname(uid));
            list.add(item);
        }
        req.ok(list);
    }
}
