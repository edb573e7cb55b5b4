// Stand-in for the app's server (not the real server): the previous version's micro-courses,
// seeded from data/vcourse_*.json:
//   vcourse_subjects  id, name, displayorder, stageid
//   vcourse_tags      id, name, parentId, subjectId, stageId, displayOrder (knowledge tags; a
//                     course's knowledge_tag starts with its tag's id)
//   vcourse_courses   the course rows as the app reads them (uclass_id, class_name, price, is_free,
//                     subject_id, knowledge_tag, liked_count, is_recommend, ...), plus fileId (its
//                     video on the file service)
//   vcourse_users     uid, bought, collected, liked: lists of uclass_id
// Endpoints (weike hosts, client/): dictdata/getAllInfoOfSubjectsV20.action,
//   course/getListDataOfMicroCourseV10.action (subjectid, knowtag), getAllRecommendCourseV10,
//   getListDataOfMyMicroCourseV10 (bought), getListDataOfMyCollectedCourseV10,
//   getListDataOfMyLikedCourseV10 ("uclass_id:<id>,..."), updateLikedCourseCountV10 (uclassid:
//   like or take the like back: {update: 1 | -1}), addCollectedCourseV10 (uclassid: collect or
//   take back: {add: 1 | 2}), getDetailOfOneCourseV10 (uclassid),
//   getSourceInfoOfCourseV10 / getSourceUrlOfCourseV10 (uclassid: the video's address, md5 and
//   size on the file service (data/files.json), only for a free or bought course),
//   submitLessonDataV10 (a visit of a course's page: uclassid, intime, outtime, watchLesson,
//   watchHomework, watchAnalysis; kept per user in table vcourse_logs). Nothing here sells a course: buying goes through the market's orders.
package server.vcourse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;

import java.util.ArrayList;
import java.util.List;

public class VCourseHandler {
    /** [N] mobile.common.http.HttpMgrUtils (weike), which the previous version's key table points at. */
    static final String[] WEIKE = {"weike.eduapp.example", "weike.eduportal.example"};
    /** Where a course's video is served (the file service's download path). */
    static final String VIDEO_BASE = "http://fs.eduapp.example/download/";

    private final Table subjects;
    private final Table tags;
    private final Table courses;
    private final Table users;
    private final Table files;
    private final Table logs;

    public VCourseHandler(DataStore store) {
        this.subjects = store.table("vcourse_subjects");
        this.tags = store.table("vcourse_tags");
        this.courses = store.table("vcourse_courses");
        this.users = store.table("vcourse_users");
        this.files = store.table("files");
        this.logs = store.table("vcourse_logs");
    }

    public void register(Router router) {
        router.add(WEIKE, "/client/dictdata/getAllInfoOfSubjectsV20.action", this::subjectsAndTags);
        router.add(WEIKE, "/client/course/getListDataOfMicroCourseV10.action", this::listOfTag);
        router.add(WEIKE, "/client/course/getAllRecommendCourseV10.action", this::recommended);
        router.add(WEIKE, "/client/course/getListDataOfMyMicroCourseV10.action", req -> mine(req, "bought"));
        router.add(WEIKE, "/client/course/getListDataOfMyCollectedCourseV10.action", req -> mine(req, "collected"));
        router.add(WEIKE, "/client/course/getListDataOfMyLikedCourseV10.action", this::liked);
        router.add(WEIKE, "/client/course/updateLikedCourseCountV10.action", this::like);
        router.add(WEIKE, "/client/course/addCollectedCourseV10.action", this::collect);
        router.add(WEIKE, "/client/course/getDetailOfOneCourseV10.action", this::detail);
        router.add(WEIKE, "/client/course/getSourceInfoOfCourseV10.action", this::source);
        router.add(WEIKE, "/client/course/getSourceUrlOfCourseV10.action", this::source);
        router.add(WEIKE, "/client/course/submitLessonDataV10.action", this::lessonLog);
    }

    private static JSONObject view(JSONObject course) {
        JSONObject v = new JSONObject();
        v.putAll(course);
        v.remove("fileId");
        return v;
    }

    void subjectsAndTags(Req req) throws Exception {
        JSONObject data = new JSONObject();
        data.put("subjects", subjects.all());
        data.put("tags", tags.all());
        req.ok(data);
    }

    void listOfTag(Req req) throws Exception {
        String subject = req.param("subjectid");
        String tag = req.has("knowtag") ? req.param("knowtag") : "";
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : courses.all()) {
            if ((subject == null || subject.equals(c.getString("subject_id")))
                    && c.getString("knowledge_tag").startsWith(tag)) {
                list.add(view(c));
            }
        }
        req.ok(list);
    }

    void recommended(Req req) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : courses.all()) {
            if (c.getIntValue("is_recommend") == 1) {
                list.add(view(c));
            }
        }
        list.sort((a, b) -> a.getIntValue("recommend_rank") - b.getIntValue("recommend_rank"));
        req.ok(list);
    }

    /** The user's row (made on first use). */
    private JSONObject user(int uid) {
        JSONObject u = users.find("uid", uid);
        if (u == null) {
            u = new JSONObject();
            u.put("uid", uid);
            u.put("bought", new JSONArray());
            u.put("collected", new JSONArray());
            u.put("liked", new JSONArray());
            users.add(u);
        }
        return u;
    }

    void mine(Req req, String which) throws Exception {
        JSONArray ids = user(req.uid()).getJSONArray(which);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : courses.all()) {
            if (ids.contains(c.getString("uclass_id"))) {
                list.add(view(c));
            }
        }
        req.ok(list);
    }

    void liked(Req req) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Object id : user(req.uid()).getJSONArray("liked")) {
            sb.append(sb.length() > 0 ? "," : "").append("uclass_id:").append(id);
        }
        req.ok(sb.toString());
    }

    private JSONObject course(Req req) throws Exception {
        if (!req.has("uclassid")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数uclassid");
            return null;
        }
        JSONObject c = courses.find("uclass_id", req.param("uclassid"));
        if (c == null) {
            req.fail(Codes.NOT_FOUND, "微课不存在");
        }
        return c;
    }

    void like(Req req) throws Exception {
        JSONObject c = course(req);
        if (c == null) {
            return;
        }
        JSONArray liked = user(req.uid()).getJSONArray("liked");
        String id = c.getString("uclass_id");
        int update = liked.remove(id) ? -1 : 1;
        if (update == 1) {
            liked.add(id);
        }
        c.put("liked_count", c.getIntValue("liked_count") + update);
        JSONObject data = new JSONObject();
        data.put("update", update);
        req.ok(data);
    }

    void collect(Req req) throws Exception {
        JSONObject c = course(req);
        if (c == null) {
            return;
        }
        JSONArray collected = user(req.uid()).getJSONArray("collected");
        String id = c.getString("uclass_id");
        int add = collected.remove(id) ? 2 : 1;
        if (add == 1) {
            collected.add(id);
        }
        JSONObject data = new JSONObject();
        data.put("add", add);
        req.ok(data);
    }

    void detail(Req req) throws Exception {
        JSONObject c = course(req);
        if (c != null) {
            req.ok(view(c));
        }
    }

    /** The video of a free or bought course; others answer no-auth. */
    void source(Req req) throws Exception {
        JSONObject c = course(req);
        if (c == null) {
            return;
        }
        if (c.getIntValue("is_free") != 1 && !user(req.uid()).getJSONArray("bought").contains(c.getString("uclass_id"))) {
            req.fail(Codes.NO_AUTH, "请购买后观看");
            return;
        }
        JSONObject file = files.find("fileId", c.getString("fileId"));
        JSONObject data = new JSONObject();
        data.put("viewurl", VIDEO_BASE + c.getString("fileId"));
        data.put("filemd5", file == null ? "" : file.getString("fileMd5"));
        data.put("filesize", file == null ? 0 : file.getLongValue("fileSize"));
        req.ok(data);
    }

    void lessonLog(Req req) throws Exception {
        if (course(req) == null) {
            return;
        }
        JSONObject log = new JSONObject();
        log.put("uid", req.uid());
        for (String n : new String[]{"uclassid", "intime", "outtime", "watchLesson", "watchHomework", "watchAnalysis"}) {
            log.put(n, req.param(n));
        }
        logs.add(log);
        req.ok(null);
    }
}
