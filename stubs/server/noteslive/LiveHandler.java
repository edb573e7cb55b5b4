// Stand-in for the app's server (not the real server): the live classes of the students' courses
// (data/live_classes.json: lcId, courseId, lcName, beginTime, status (0 in class, 1 not started,
// 2 over, 3 paused: set by the teacher's side), playType (1 the live SDK's room, 2-4 the school's
// own streams), pullUrl (the stream while on), videos [fileUrl, one per recorded section]).
// A student sees the classes of the courses they have joined, and only those.
//  [N] LiveMgr (live-api client/liveclass/): student/alllist (paged), getvideo (lcId: the
//      recording's sections), pullurl (lcId: status and the stream's address).
package server.noteslive;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Pager;
import server.core.Req;
import server.core.Router;
import server.course.Courses;
import server.store.Table;

import java.util.ArrayList;
import java.util.List;

public class LiveHandler {
    static final String[] HOSTS = {"live-api.example"};
    private static final String P = "/client/liveclass/";

    private final Courses courses;
    private final Table classes;

    public LiveHandler(Courses courses, Table classes) {
        this.courses = courses;
        this.classes = classes;
    }

    public void register(Router router) {
        router.add(HOSTS, P + "student/alllist", this::list);
        router.add(HOSTS, P + "getvideo", this::videos);
        router.add(HOSTS, P + "pullurl", this::pullUrl);
    }

    void list(Req req) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : classes.all()) {
            JSONObject course = courses.course(c.getString("courseId"));
            if (course != null && courses.isMember(course.getIntValue("courseId"), req.uid())) {
                JSONArray videos = c.getJSONArray("videos");
                JSONObject item = new JSONObject();
                item.put("lcId", c.getString("lcId"));
                item.put("lcName", c.getString("lcName"));
                item.put("courseName", course.getString("courseName"));
                item.put("beginTime", c.getLongValue("beginTime"));
                item.put("status", c.getIntValue("status"));
                item.put("playType", c.getIntValue("playType"));
                item.put("vodUrl", videos == null || videos.isEmpty() ? "" : videos.getJSONObject(0).getString("fileUrl"));
                list.add(item);
            }
        }
        req.ok(Pager.page(list, req));
    }

    /** The class the request names, when the user is a student of its course (else answered). */
    private JSONObject liveClass(Req req) throws Exception {
        if (!req.has("lcId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数lcId");
            return null;
        }
        JSONObject c = classes.find("lcId", req.param("lcId"));
        if (c == null) {
            req.fail(Codes.NOT_FOUND, "直播课不存在");
            return null;
        }
        if (!courses.isMember(c.getIntValue("courseId"), req.uid())) {
            req.fail(Codes.NO_AUTH, "你没有加入该课程");
            return null;
        }
        return c;
    }

    void videos(Req req) throws Exception {
        JSONObject c = liveClass(req);
        if (c != null) {
            JSONArray videos = c.getJSONArray("videos");
            req.ok(videos == null ? new JSONArray() : videos);
        }
    }

    /** The stream's address only while the class is on (0) or paused (3). */
    void pullUrl(Req req) throws Exception {
        JSONObject c = liveClass(req);
        if (c != null) {
            int status = c.getIntValue("status");
            JSONObject data = new JSONObject();
            data.put("status", status);
            data.put("pullUrl", status == 0 || status == 3 ? c.getString("pullUrl") : "");
            req.ok(data);
        }
    }
}
