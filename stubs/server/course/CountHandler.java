// Stand-in for the app's server (not the real server): the statistics of a course's books,
// computed from the students' recorded results (data/course_results.json: courseId, bookId, cid,
// uid, score 0-100, seconds, time) over the books' chapter trees (data/course_chapters.json:
// bookId, cid, pid ("" at the top), name, type 2 = a test, order). A student's score over a part
// of a book is the mean of the tests handed in there, the percent the share of its tests handed
// in (0-100), the seconds their sum; the rank orders the course's students by score. The
// previous version's learning-time list is the asking student's minutes on the book per day.
//  [N] dsb-api client/dashbordv2-ismart/: student/course/books/info (courseId),
//      student/book/info, student/book/unit/list, student/unit/chapter/list (chapterId),
//      course/book/info (class means), course/book/student/list (ranking, paged).
//  [O] school client/dashbord/: book/selectStudentSummery, book/selectChapterScoreList,
//      book/selectLearnTimeList, report/book/selectScoreList (paged).
package server.course;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Pager;
import server.core.Req;
import server.core.Router;
import server.store.Table;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

public class CountHandler {
    private static final String DSB = "/client/dashbordv2-ismart";

    private final Courses courses;
    private final Table chapters;
    private final Table results;

    public CountHandler(Courses courses) {
        this.courses = courses;
        this.chapters = courses.store.table("course_chapters");
        this.results = courses.store.table("course_results");
    }

    public void register(Router router) {
        router.add(CourseArea.DSB_API, DSB + "/student/course/books/info", this::booksInfo);
        router.add(CourseArea.DSB_API, DSB + "/student/book/info", this::meInfo);
        router.add(CourseArea.DSB_API, DSB + "/student/book/unit/list", this::unitList);
        router.add(CourseArea.DSB_API, DSB + "/student/unit/chapter/list", this::chapterList);
        router.add(CourseArea.DSB_API, DSB + "/course/book/info", this::classInfo);
        router.add(CourseArea.DSB_API, DSB + "/course/book/student/list", this::ranking);
        router.add(CourseArea.SCHOOL, "/client/dashbord/book/selectStudentSummery", this::oldSummary);
        router.add(CourseArea.SCHOOL, "/client/dashbord/book/selectChapterScoreList", this::oldUnitScores);
        router.add(CourseArea.SCHOOL, "/client/dashbord/book/selectLearnTimeList", this::oldLearnTime);
        router.add(CourseArea.SCHOOL, "/client/dashbord/report/book/selectScoreList", this::oldScoreList);
    }

    // ---- computing ----

    /** A student's figures over a set of tests. */
    static final class Figures {
        int uid;
        int tests;
        int done;
        double scoreSum;
        int seconds;
        long lastTime;

        float score() {
            return done == 0 ? Float.NaN : (float) (scoreSum / done);
        }

        float percent() {
            return tests == 0 ? 0 : done * 100f / tests;
        }
    }

    private List<JSONObject> bookChapters(String bookId) {
        return chapters.findAll("bookId", bookId);
    }

    /** The test cids at or below cid (all tests of the book when cid is null). */
    private Set<String> testsUnder(String bookId, String cid) {
        List<JSONObject> nodes = bookChapters(bookId);
        Set<String> tests = new HashSet<>();
        for (JSONObject n : nodes) {
            if (n.getIntValue("type") == 2 && (cid == null || isUnder(nodes, n, cid))) {
                tests.add(n.getString("cid"));
            }
        }
        return tests;
    }

    private static boolean isUnder(List<JSONObject> nodes, JSONObject node, String cid) {
        JSONObject n = node;
        int guard = 0;
        while (n != null && guard++ < 100) {
            if (cid.equals(n.getString("cid"))) {
                return true;
            }
            String pid = n.getString("pid");
            JSONObject parent = null;
            for (JSONObject p : nodes) {
                if (pid != null && pid.equals(p.getString("cid"))) {
                    parent = p;
                }
            }
            n = parent;
        }
        return false;
    }

    private Figures figures(int courseId, String bookId, Set<String> tests, int uid) {
        Figures f = new Figures();
        f.uid = uid;
        f.tests = tests.size();
        for (JSONObject r : results.findAll("uid", uid)) {
            if (r.getIntValue("courseId") == courseId && bookId.equals(r.getString("bookId"))
                    && tests.contains(r.getString("cid"))) {
                f.done++;
                f.scoreSum += r.getDoubleValue("score");
                f.seconds += r.getIntValue("seconds");
                f.lastTime = Math.max(f.lastTime, r.getLongValue("time"));
            }
        }
        return f;
    }

    /** Every student of the course, best score first (no score last); rank from 1. */
    private List<Figures> ranked(int courseId, String bookId, String orderType) {
        Set<String> tests = testsUnder(bookId, null);
        List<Figures> list = new ArrayList<>();
        for (int uid : courses.students(courseId)) {
            list.add(figures(courseId, bookId, tests, uid));
        }
        boolean byTime = "seconds".equalsIgnoreCase(orderType) || "time".equalsIgnoreCase(orderType);
        boolean byPercent = "percent".equalsIgnoreCase(orderType) || "progress".equalsIgnoreCase(orderType);
        list.sort((a, b) -> {
            if (byTime) {
                return Integer.compare(b.seconds, a.seconds);
            }
            if (byPercent) {
                return Float.compare(b.percent(), a.percent());
            }
            float sa = Float.isNaN(a.score()) ? -1 : a.score();
            float sb = Float.isNaN(b.score()) ? -1 : b.score();
            return Float.compare(sb, sa);
        });
        return list;
    }

    private static int rankOf(List<Figures> ranked, int uid) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).uid == uid) {
                return i + 1;
            }
        }
        return 0;
    }

    private static Float score(Figures f) {
        return Float.isNaN(f.score()) ? null : f.score();
    }

    /** The course the request names, when the user may see it (else answered with an error). */
    private JSONObject course(Req req) throws Exception {
        JSONObject c = courses.course(req.param("courseId"));
        if (c == null) {
            req.fail(Codes.NOT_FOUND, "课程不存在");
            return null;
        }
        if (!courses.canSee(c.getIntValue("courseId"), req.uid())) {
            req.fail(Codes.NO_AUTH, "你没有加入该课程");
            return null;
        }
        return c;
    }

    private String bookId(Req req) throws Exception {
        if (!req.has("bookId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数bookId");
            return null;
        }
        return req.param("bookId");
    }

    // ---- current version ----

    void booksInfo(Req req) throws Exception {
        JSONObject c = course(req);
        if (c == null) {
            return;
        }
        int courseId = c.getIntValue("courseId");
        JSONArray list = new JSONArray();
        JSONArray books = c.getJSONArray("books");
        for (Object o : books == null ? new JSONArray() : books) {
            JSONObject b = (JSONObject) o;
            Figures f = figures(courseId, b.getString("bookId"), testsUnder(b.getString("bookId"), null), req.uid());
            JSONObject item = new JSONObject();
            item.put("bookId", b.getString("bookId"));
            item.put("bookName", b.getString("bookName"));
            item.put("courseId", courseId);
            item.put("goodsImg", b.getString("goodsImg"));
            item.put("score", score(f));
            item.put("percent", f.percent());
            item.put("updateTime", f.lastTime);
            list.add(item);
        }
        req.ok(list);
    }

    void meInfo(Req req) throws Exception {
        JSONObject c = course(req);
        String bookId = c == null ? null : bookId(req);
        if (bookId == null) {
            return;
        }
        int courseId = c.getIntValue("courseId");
        Figures f = figures(courseId, bookId, testsUnder(bookId, null), req.uid());
        JSONObject data = new JSONObject();
        data.put("score", score(f));
        data.put("percent", f.percent());
        data.put("seconds", f.seconds);
        data.put("rank", rankOf(ranked(courseId, bookId, null), req.uid()));
        req.ok(data);
    }

    void unitList(Req req) throws Exception {
        JSONObject c = course(req);
        String bookId = c == null ? null : bookId(req);
        if (bookId == null) {
            return;
        }
        JSONArray list = new JSONArray();
        for (JSONObject n : bookChapters(bookId)) {
            String pid = n.getString("pid");
            if (pid == null || pid.isEmpty()) {
                list.add(node(c.getIntValue("courseId"), bookId, n, req.uid()));
            }
        }
        req.ok(list);
    }

    void chapterList(Req req) throws Exception {
        JSONObject c = course(req);
        String bookId = c == null ? null : bookId(req);
        if (bookId == null) {
            return;
        }
        String chapterId = req.param("chapterId");
        List<JSONObject> nodes = bookChapters(bookId);
        JSONArray list = new JSONArray();
        for (JSONObject n : nodes) {
            if (chapterId == null || chapterId.isEmpty() || isUnder(nodes, n, chapterId)) {
                JSONObject item = node(c.getIntValue("courseId"), bookId, n, req.uid());
                if (chapterId != null && chapterId.equals(n.getString("cid"))) {
                    item.put("pid", "");
                }
                list.add(item);
            }
        }
        req.ok(list);
    }

    private JSONObject node(int courseId, String bookId, JSONObject n, int uid) {
        Figures f = figures(courseId, bookId, testsUnder(bookId, n.getString("cid")), uid);
        JSONObject item = new JSONObject();
        item.put("cid", n.getString("cid"));
        item.put("pid", n.getString("pid"));
        item.put("name", n.getString("name"));
        item.put("type", n.getIntValue("type"));
        item.put("order", n.getIntValue("order"));
        item.put("score", score(f));
        item.put("percent", f.percent());
        item.put("seconds", f.seconds);
        return item;
    }

    void classInfo(Req req) throws Exception {
        JSONObject c = course(req);
        String bookId = c == null ? null : bookId(req);
        if (bookId == null) {
            return;
        }
        List<Figures> all = ranked(c.getIntValue("courseId"), bookId, null);
        double score = 0;
        double percent = 0;
        int seconds = 0;
        int scored = 0;
        for (Figures f : all) {
            if (!Float.isNaN(f.score())) {
                score += f.score();
                scored++;
            }
            percent += f.percent();
            seconds += f.seconds;
        }
        JSONObject data = new JSONObject();
        data.put("avgScore", scored == 0 ? 0 : score / scored);
        data.put("avgPercent", all.isEmpty() ? 0 : percent / all.size());
        data.put("avgSeconds", all.isEmpty() ? 0 : seconds / all.size());
        data.put("studentCount", all.size());
        req.ok(data);
    }

    void ranking(Req req) throws Exception {
        JSONObject c = course(req);
        String bookId = c == null ? null : bookId(req);
        if (bookId == null) {
            return;
        }
        List<Figures> all = ranked(c.getIntValue("courseId"), bookId, req.param("orderType"));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            Figures f = all.get(i);
            JSONObject item = new JSONObject();
            item.put("uid", f.uid);
            item.put("realname", courses.realname(f.uid));
            item.put("headPhoto", courses.headPhoto(f.uid));
            item.put("score", score(f));
            item.put("percent", f.percent());
            item.put("seconds", f.seconds);
            item.put("rank", i + 1);
            list.add(item);
        }
        req.ok(Pager.page(list, req));
    }

    // ---- previous version ----

    void oldSummary(Req req) throws Exception {
        JSONObject c = course(req);
        String bookId = c == null ? null : bookId(req);
        if (bookId == null) {
            return;
        }
        int courseId = c.getIntValue("courseId");
        List<Figures> byScore = ranked(courseId, bookId, null);
        List<Figures> byPercent = ranked(courseId, bookId, "percent");
        Figures me = figures(courseId, bookId, testsUnder(bookId, null), req.uid());
        double cs = 0;
        double cp = 0;
        double ct = 0;
        for (Figures f : byScore) {
            cs += Float.isNaN(f.score()) ? 0 : f.score();
            cp += f.percent();
            ct += f.seconds;
        }
        int n = Math.max(1, byScore.size());
        JSONObject data = new JSONObject();
        data.put("classScore", cs / n);
        data.put("classProgress", cp / n);
        data.put("classSeconds", ct / n);
        data.put("score", Float.isNaN(me.score()) ? 0 : me.score());
        data.put("progress", me.percent());
        data.put("seconds", me.seconds);
        data.put("scoreOrder", rankOf(byScore, req.uid()));
        data.put("progressOrder", rankOf(byPercent, req.uid()));
        JSONArray units = new JSONArray();
        for (JSONObject u : unitScores(courseId, bookId, req.uid())) {
            units.add(u);
        }
        data.put("unitScoreList", units);
        req.ok(data);
    }

    private List<JSONObject> unitScores(int courseId, String bookId, int uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : bookChapters(bookId)) {
            String pid = n.getString("pid");
            if (pid == null || pid.isEmpty()) {
                Figures f = figures(courseId, bookId, testsUnder(bookId, n.getString("cid")), uid);
                JSONObject item = new JSONObject();
                item.put("name", n.getString("name"));
                item.put("value", Float.isNaN(f.score()) ? 0 : f.score());
                list.add(item);
            }
        }
        return list;
    }

    void oldUnitScores(Req req) throws Exception {
        JSONObject c = course(req);
        String bookId = c == null ? null : bookId(req);
        if (bookId == null) {
            return;
        }
        req.ok(unitScores(c.getIntValue("courseId"), bookId, req.uid()));
    }

    void oldLearnTime(Req req) throws Exception {
        JSONObject c = course(req);
        String bookId = c == null ? null : bookId(req);
        if (bookId == null) {
            return;
        }
        // the user's own study time on the book, per day (Beijing time), newest day first
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        TreeMap<String, Integer> seconds = new TreeMap<>(Collections.reverseOrder());
        for (JSONObject r : results.findAll("uid", req.uid())) {
            if (r.getIntValue("courseId") == c.getIntValue("courseId") && bookId.equals(r.getString("bookId"))) {
                seconds.merge(day.format(new Date(r.getLongValue("time"))), r.getIntValue("seconds"), Integer::sum);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : seconds.entrySet()) {
            JSONObject item = new JSONObject();
            item.put("name", e.getKey());
            item.put("value", Math.round(e.getValue() / 60f));
            list.add(item);
        }
        req.ok(list);
    }

    void oldScoreList(Req req) throws Exception {
        JSONObject c = course(req);
        String bookId = c == null ? null : bookId(req);
        if (bookId == null) {
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        List<Figures> all = ranked(c.getIntValue("courseId"), bookId, req.param("orderBy"));
        for (int i = 0; i < all.size(); i++) {
            JSONObject item = new JSONObject();
            item.put("realname", courses.realname(all.get(i).uid));
            item.put("score", Float.isNaN(all.get(i).score()) ? 0 : all.get(i).score());
            item.put("order", i + 1);
            list.add(item);
        }
        req.ok(Pager.page(list, req));
    }
}
