// Stand-in for the app's server (not the real server): the students' wrong-question notebooks
// (data/wrongnote_questions.json: questionId, uid, courseId, bookId ("WORK" = a quiz), stageId,
// subjectId, subjectName, knowledgeId, knowledgeName, qTypeId, qTypeName, killed (1 = cleared by
// redoing it right), killTime). Every figure is counted from the asking user's rows: wrongCount the
// questions not cleared, killedCount those cleared, killedCountLately those cleared in the last
// 24 hours; a knowledge point's wrongTimes is its questions not cleared.
//  [N] WrongNoteMgr (wrongnote-api client/wrongnote/): student/subject/list, student/book/list,
//      student/subject/stat, student/knowledge/list (stageId, subjectId, bookId "0" = all books),
//      student/course/list, rank/list (courseId: the course's students).
package server.noteslive;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Req;
import server.core.Router;
import server.course.Courses;
import server.store.Table;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class WrongNoteHandler {
    static final String[] HOSTS = {"wrongnote-api.studyhub.example"};
    private static final String P = "/client/wrongnote/";

    private final Courses courses;
    private final Table questions;

    public WrongNoteHandler(Courses courses, Table questions) {
        this.courses = courses;
        this.questions = questions;
    }

    public void register(Router router) {
        router.add(HOSTS, P + "student/subject/list", this::subjects);
        router.add(HOSTS, P + "student/book/list", this::books);
        router.add(HOSTS, P + "student/subject/stat", this::stat);
        router.add(HOSTS, P + "student/knowledge/list", this::knowledge);
        router.add(HOSTS, P + "student/course/list", this::courseList);
        router.add(HOSTS, P + "rank/list", this::rank);
    }

    private List<JSONObject> rows(int uid, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : questions.findAll("uid", uid)) {
            if (filter.test(q)) {
                list.add(q);
            }
        }
        return list;
    }

    /** The rows of the stage, subject and (unless "0" or absent) book the request names. */
    private List<JSONObject> subjectRows(Req req) throws Exception {
        if (!req.has("stageId") || !req.has("subjectId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数stageId或subjectId");
            return null;
        }
        String stage = req.param("stageId");
        String subject = req.param("subjectId");
        String book = req.has("bookId") ? req.param("bookId") : "0";
        return rows(req.uid(), q -> stage.equals(q.getString("stageId")) && subject.equals(q.getString("subjectId"))
                && ("0".equals(book) || book.equals(q.getString("bookId"))));
    }

    /** wrongCount, killedCount, killedCountLately of the rows, into item. */
    private static JSONObject counts(List<JSONObject> rows, JSONObject item) {
        long lately = System.currentTimeMillis() - 24L * 3600 * 1000;
        int wrong = 0;
        int killed = 0;
        int killedLately = 0;
        for (JSONObject q : rows) {
            if (q.getIntValue("killed") == 1) {
                killed++;
                if (q.getLongValue("killTime") >= lately) {
                    killedLately++;
                }
            } else {
                wrong++;
            }
        }
        item.put("wrongCount", wrong);
        item.put("killedCount", killed);
        item.put("killedCountLately", killedLately);
        return item;
    }

    void subjects(Req req) throws Exception {
        Map<String, List<JSONObject>> bySubject = new LinkedHashMap<>();
        for (JSONObject q : rows(req.uid(), q -> true)) {
            bySubject.computeIfAbsent(q.getString("stageId") + "/" + q.getString("subjectId"), k -> new ArrayList<>()).add(q);
        }
        JSONArray list = new JSONArray();
        for (List<JSONObject> rows : bySubject.values()) {
            JSONObject item = new JSONObject();
            item.put("stageId", rows.get(0).getIntValue("stageId"));
            item.put("subjectId", rows.get(0).getIntValue("subjectId"));
            item.put("subjectName", rows.get(0).getString("subjectName"));
            list.add(counts(rows, item));
        }
        req.ok(list);
    }

    /** The course books the subject's wrong questions come from (quizzes are not books). */
    void books(Req req) throws Exception {
        List<JSONObject> rows = subjectRows(req);
        if (rows == null) {
            return;
        }
        Map<String, JSONObject> books = new LinkedHashMap<>();
        for (JSONObject q : rows) {
            JSONObject course = courses.course(q.getString("courseId"));
            JSONArray list = course == null ? null : course.getJSONArray("books");
            for (Object o : list == null ? new JSONArray() : list) {
                JSONObject b = (JSONObject) o;
                if (b.getString("bookId").equals(q.getString("bookId"))) {
                    JSONObject item = new JSONObject();
                    item.put("bookId", b.getString("bookId"));
                    item.put("bookName", b.getString("bookName"));
                    books.put(b.getString("bookId"), item);
                }
            }
        }
        req.ok(new JSONArray(new ArrayList<Object>(books.values())));
    }

    void stat(Req req) throws Exception {
        List<JSONObject> rows = subjectRows(req);
        if (rows != null) {
            req.ok(counts(rows, new JSONObject()));
        }
    }

    /** The questions not cleared, one item per knowledge point and question type. */
    void knowledge(Req req) throws Exception {
        List<JSONObject> rows = subjectRows(req);
        if (rows == null) {
            return;
        }
        Map<String, JSONObject> items = new LinkedHashMap<>();
        for (JSONObject q : rows) {
            if (q.getIntValue("killed") == 1) {
                continue;
            }
            JSONObject item = items.computeIfAbsent(q.getString("knowledgeId") + "/" + q.getString("qTypeId"), k -> {
                JSONObject i = new JSONObject();
                i.put("knowledgeId", q.getString("knowledgeId"));
                i.put("knowledgeName", q.getString("knowledgeName"));
                i.put("qTypeId", q.getString("qTypeId"));
                i.put("qTypeName", q.getString("qTypeName"));
                return i;
            });
            item.put("wrongTimes", item.getIntValue("wrongTimes") + 1);
        }
        req.ok(new JSONArray(new ArrayList<Object>(items.values())));
    }

    /** The user's courses of the stage and subject. */
    void courseList(Req req) throws Exception {
        if (!req.has("stageId") || !req.has("subjectId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数stageId或subjectId");
            return;
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : courses.coursesOf(req.uid(), 0)) {
            if (req.param("stageId").equals(c.getString("stageId")) && req.param("subjectId").equals(c.getString("subjectId"))) {
                JSONObject item = new JSONObject();
                item.put("courseId", c.getString("courseId"));
                item.put("courseName", c.getString("courseName"));
                list.add(item);
            }
        }
        req.ok(list);
    }

    /** Every student of the course with the figures of their wrong questions from it. */
    void rank(Req req) throws Exception {
        JSONObject c = courses.course(req.param("courseId"));
        if (c == null) {
            req.fail(Codes.NOT_FOUND, "课程不存在");
            return;
        }
        int courseId = c.getIntValue("courseId");
        if (!courses.canSee(courseId, req.uid())) {
            req.fail(Codes.NO_AUTH, "你没有加入该课程");
            return;
        }
        JSONArray list = new JSONArray();
        for (int uid : courses.students(courseId)) {
            JSONObject item = counts(rows(uid, q -> q.getIntValue("courseId") == courseId), new JSONObject());
            item.put("recentKilledCount", item.remove("killedCountLately"));
            item.put("uid", uid);
            item.put("realname", courses.realname(uid));
            list.add(item);
        }
        req.ok(list);
    }
}
