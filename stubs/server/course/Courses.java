// Stand-in for the app's server (not the real server): the course data of the data store
// (data/courses.json, course_members.json, course_organs.json, course_tests.json) and the rules
// both versions' course endpoints share: who is a member of which course, what a course's code
// finds, joining (a course that needs approval keeps the request pending) and quitting.
// courses: courseId, courseName, courseCode, courseDesc, stageId, subjectId, organId, organName,
//   classId, ownerId (teacher uid), teacherName, pictureUrl, createTime, endTime,
//   status (1 going on, 2 finished), isApprove (1 joining needs the teacher's approval),
//   isGoods, isShelf, books [{bookId, bookName, goodsImg, goodsVerticalImg, toPC, ...}].
// course_members: courseId, uid, classId, approveStatus (1 waiting for approval, 2 joined), joinTime.
// course_tests: testId, courseId, testName, beginTime, endTime, submitted [uid...]
//   (the homework counts of the course list).
package server.course;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.store.DataStore;
import server.store.Table;
import server.store.Users;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Courses {
    public static final int JOINED = 2;
    public static final int PENDING = 1;

    final DataStore store;
    final Users users;
    final Table courses;
    final Table members;
    final Table organs;
    final Table tests;

    public Courses(DataStore store, Users users) {
        this.store = store;
        this.users = users;
        this.courses = store.table("courses");
        this.members = store.table("course_members");
        this.organs = store.table("course_organs");
        this.tests = store.table("course_tests");
    }

    public JSONObject course(Object courseId) {
        return courses.find("courseId", courseId);
    }

    public JSONObject byCode(String code) {
        if (code == null) {
            return null;
        }
        for (JSONObject c : courses.all()) {
            if (code.trim().equalsIgnoreCase(c.getString("courseCode"))) {
                return c;
            }
        }
        return null;
    }

    /** The member row of uid in the course (joined or pending), or null. */
    public JSONObject membership(int courseId, int uid) {
        for (JSONObject m : members.findAll("courseId", courseId)) {
            if (m.getIntValue("uid") == uid) {
                return m;
            }
        }
        return null;
    }

    public boolean isMember(int courseId, int uid) {
        JSONObject m = membership(courseId, uid);
        return m != null && m.getIntValue("approveStatus") == JOINED;
    }

    /** May see the course's content: a joined student or the course's teacher. */
    public boolean canSee(int courseId, int uid) {
        JSONObject c = course(courseId);
        return c != null && (c.getIntValue("ownerId") == uid || isMember(courseId, uid));
    }

    /** The courses uid has joined (teacher: owns), latest join first; status 0 = any. */
    public List<JSONObject> coursesOf(int uid, int status) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : courses.all()) {
            int id = c.getIntValue("courseId");
            if (!(isMember(id, uid) || c.getIntValue("ownerId") == uid)) {
                continue;
            }
            if (status != 0 && c.getIntValue("status") != status) {
                continue;
            }
            list.add(c);
        }
        list.sort(Comparator.comparingLong((JSONObject c) -> joinTime(c, uid)).reversed());
        return list;
    }

    public long joinTime(JSONObject course, int uid) {
        JSONObject m = membership(course.getIntValue("courseId"), uid);
        return m == null ? course.getLongValue("createTime") : m.getLongValue("joinTime");
    }

    /** The uids of the joined students of a course. */
    public List<Integer> students(int courseId) {
        List<Integer> list = new ArrayList<>();
        for (JSONObject m : members.findAll("courseId", courseId)) {
            if (m.getIntValue("approveStatus") == JOINED) {
                list.add(m.getIntValue("uid"));
            }
        }
        return list;
    }

    /** 0 not asked, 1 waiting for approval, 2 joined. */
    public int approveStatus(int courseId, int uid) {
        JSONObject m = membership(courseId, uid);
        return m == null ? 0 : m.getIntValue("approveStatus");
    }

    /** Joins uid to the course (pending when the course needs approval); the member row. */
    public synchronized JSONObject join(JSONObject course, int uid, int classId) {
        int courseId = course.getIntValue("courseId");
        JSONObject m = membership(courseId, uid);
        if (m == null) {
            m = new JSONObject();
            m.put("courseId", courseId);
            m.put("uid", uid);
            members.add(m);
        }
        m.put("classId", classId);
        m.put("approveStatus", course.getIntValue("isApprove") == 1 ? PENDING : JOINED);
        m.put("joinTime", System.currentTimeMillis());
        return m;
    }

    public synchronized boolean quit(int courseId, int uid) {
        JSONObject m = membership(courseId, uid);
        return m != null && members.remove(m);
    }

    /** Tests of the course open now that uid has not handed in. */
    public int openTests(int courseId, int uid) {
        long now = System.currentTimeMillis();
        int n = 0;
        for (JSONObject t : tests.findAll("courseId", courseId)) {
            JSONArray done = t.getJSONArray("submitted");
            if (t.getLongValue("beginTime") <= now && now <= t.getLongValue("endTime")
                    && (done == null || !done.contains(uid))) {
                n++;
            }
        }
        return n;
    }

    public String realname(int uid) {
        JSONObject u = users.byUid(uid);
        return u == null ? "" : u.getString("realname");
    }

    public String headPhoto(int uid) {
        JSONObject u = users.byUid(uid);
        return u == null ? "" : u.getString("headPhoto");
    }

    /** The organ choices shown with a found course: its own organ among the organs listed. */
    public JSONArray organChoices(JSONObject course) {
        JSONArray list = new JSONArray();
        boolean own = false;
        for (JSONObject o : organs.all()) {
            JSONObject item = new JSONObject();
            item.put("organId", o.getIntValue("organId"));
            item.put("organName", o.getString("organName"));
            own |= o.getIntValue("organId") == course.getIntValue("organId");
            list.add(item);
        }
        if (!own) {
            JSONObject item = new JSONObject();
            item.put("organId", course.getIntValue("organId"));
            item.put("organName", course.getString("organName"));
            list.add(0, item);
        }
        return list;
    }
}
