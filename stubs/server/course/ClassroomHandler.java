// Stand-in for the app's server (not the real server): a course's questions and answers and its
// class activities (votes and shows), for both versions of the app. Only members of the course (or
// its teacher) see them.
//  Q&A, [N] QuestionMgr (courses) and [O] CourseQuestionMgr (school): client/discuss/list (courseId,
//      askType 0 all, 1 mine, 2 the ones I was invited to, 3 of a book's chapter; paged, newest
//      first), info (discussId; counts a view), getReplyAndViewNum, save (subject, content,
//      inviteIds "uid,uid", attachmentUrl JSON), close and del (the asker only), reply/list
//      (order 1 oldest first, 2 newest first; paged), reply/save (open questions only), reply/like
//      (isLike 1 like, 2 take back), reply/good (the asker marks a good reply and closes),
//      reply/del (the replier only); [N] client/user/course-users (courses) for inviting.
//  Activities, [N] ActivityMgr (app-server) and [O] ActivityMgr (school): client/activity/
//      list-of-studentv10 (activityStatus 1 going on, 2 over; paged; per row status 1 not yet
//      joined, 2 joined), vote/info (status 1 voted, 2 not yet), vote/result, vote/student/vote
//      (optionIdList "id,id": once, while going on, at most selectNum options), vote/option/users
//      (optionId, empty = every voter), show/info (status 1 not yet shown, 2 shown), show/list
//      (order as above; paged), show/save, show/like (toggles), show/del/reply (its author).
// Seed: data/course_questions.json (discussId, courseId, uid, subject, content, bookId, chapterId,
//  pageId, fullPath, createTime, status 1 open / 2 closed, viewNum, inviteIds [uid], attachmentUrl
//  [..]), course_question_replies.json (replyId, discussId, uid, content, attachmentUrl [..],
//  replyTime, likes [uid], goodFlag), course_activities.json (activityId, courseId, activityName,
//  activityType 1 show / 2 vote, activityStatus, content, createTime, endTime, isSingle, selectNum,
//  isPublic, options [{id, desc}], votes [{uid, optionId, voteTime}]), course_activity_shows.json
//  (showId, activityId, uid, content, attachments [..], createTime, likes [uid]).
package server.course;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Pager;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;
import server.store.Users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ClassroomHandler {
    /** [N] QuestionMgr. */
    static final String[] COURSES = {"courses.example"};
    /** [N] ActivityMgr. */
    static final String[] APP_SERVER = {"app-server.example"};

    private final Courses courses;
    private final Table questions;
    private final Table replies;
    private final Table activities;
    private final Table shows;

    public ClassroomHandler(DataStore store, Users users) {
        this.courses = new Courses(store, users);
        this.questions = store.table("course_questions");
        this.replies = store.table("course_question_replies");
        this.activities = store.table("course_activities");
        this.shows = store.table("course_activity_shows");
    }

    public void register(Router router) {
        String[][] qa = {COURSES, CourseArea.SCHOOL};
        for (String[] hosts : qa) {
            router.add(hosts, "/client/discuss/list", this::questionList);
            router.add(hosts, "/client/discuss/info", this::questionInfo);
            router.add(hosts, "/client/discuss/getReplyAndViewNum", this::replyNum);
            router.add(hosts, "/client/discuss/save", this::saveQuestion);
            router.add(hosts, "/client/discuss/close", this::closeQuestion);
            router.add(hosts, "/client/discuss/del", this::deleteQuestion);
            router.add(hosts, "/client/discuss/reply/list", this::replyList);
            router.add(hosts, "/client/discuss/reply/save", this::saveReply);
            router.add(hosts, "/client/discuss/reply/like", this::likeReply);
            router.add(hosts, "/client/discuss/reply/good", this::goodReply);
            router.add(hosts, "/client/discuss/reply/del", this::deleteReply);
        }
        router.add(COURSES, "/client/user/course-users", this::courseUsers);
        String[][] act = {APP_SERVER, CourseArea.SCHOOL};
        for (String[] hosts : act) {
            router.add(hosts, "/client/activity/list-of-studentv10", this::activityList);
            router.add(hosts, "/client/vote/info", this::voteInfo);
            router.add(hosts, "/client/vote/result", this::voteResult);
            router.add(hosts, "/client/vote/student/vote", this::vote);
            router.add(hosts, "/client/vote/option/users", this::voteUsers);
            router.add(hosts, "/client/show/info", this::showInfo);
            router.add(hosts, "/client/show/list", this::showList);
            router.add(hosts, "/client/show/save", this::saveShow);
            router.add(hosts, "/client/show/like", this::likeShow);
            router.add(hosts, "/client/show/del/reply", this::deleteShow);
        }
    }

    // ---- shared ----

    /** The course of the row when uid may see it; otherwise answers NO_AUTH / NOT_FOUND and null. */
    private JSONObject visible(Req req, JSONObject row, String what) throws Exception {
        if (row == null) {
            req.fail(Codes.NOT_FOUND, what + "不存在");
            return null;
        }
        if (!courses.canSee(row.getIntValue("courseId"), req.uid())) {
            req.fail(Codes.NO_AUTH, "你没有加入该课程");
            return null;
        }
        return row;
    }

    private static boolean has(JSONArray uids, int uid) {
        return uids != null && (uids.contains(uid) || uids.contains(String.valueOf(uid)));
    }

    private static JSONArray array(JSONObject row, String field) {
        JSONArray a = row.getJSONArray(field);
        if (a == null) {
            a = new JSONArray();
            row.put(field, a);
        }
        return a;
    }

    private static JSONArray attachments(Req req) {
        try {
            JSONArray a = req.has("attachmentUrl") ? JSON.parseArray(req.param("attachmentUrl")) : null;
            return a == null ? new JSONArray() : a;
        } catch (RuntimeException e) {
            return new JSONArray();
        }
    }

    private static <T> List<T> ordered(List<T> list, Comparator<T> oldestFirst, String order) {
        list.sort("2".equals(order) ? oldestFirst.reversed() : oldestFirst);
        return list;
    }

    // ---- questions ----

    private JSONObject question(Req req) {
        return questions.find("discussId", req.param("discussId"));
    }

    private int replyCount(String discussId) {
        return replies.findAll("discussId", discussId).size();
    }

    private JSONObject questionRow(JSONObject q, int uid, int askType) {
        String id = q.getString("discussId");
        int creator = q.getIntValue("uid");
        JSONObject item = new JSONObject();
        for (String f : new String[]{"discussId", "subject", "content", "bookId", "chapterId", "pageId",
                "fullPath", "createTime", "status", "viewNum"}) {
            item.put(f, q.get(f));
        }
        JSONObject c = courses.course(q.getIntValue("courseId"));
        item.put("courseId", q.getString("courseId"));
        item.put("courseName", c == null ? "" : c.getString("courseName"));
        item.put("askType", askType);
        item.put("realName", courses.realname(creator));
        item.put("headPhoto", courses.headPhoto(creator));
        item.put("creatorHeadPhoto", courses.headPhoto(creator));
        item.put("isCreator", creator == uid ? 1 : 0);
        item.put("askMe", has(q.getJSONArray("inviteIds"), uid) ? 1 : 0);
        item.put("replyNum", replyCount(id));
        List<JSONObject> rs = replies.findAll("discussId", id);
        rs.sort(Comparator.comparingLong(r -> r.getLongValue("replyTime")));
        if (!rs.isEmpty()) {
            JSONObject last = rs.get(rs.size() - 1);
            item.put("lastReplyContent", last.getString("content"));
            item.put("lastReplyRealname", courses.realname(last.getIntValue("uid")));
        }
        return item;
    }

    void questionList(Req req) throws Exception {
        int courseId = Pager.intParam(req, "courseId", 0);
        if (visible(req, courses.course(courseId), "课程") == null) {
            return;
        }
        int uid = req.uid();
        int askType = Pager.intParam(req, "askType", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : questions.findAll("courseId", courseId)) {
            boolean keep = askType == 1 ? q.getIntValue("uid") == uid
                    : askType == 2 ? has(q.getJSONArray("inviteIds"), uid)
                    : askType != 3 || String.valueOf(req.param("bookId")).equals(q.getString("bookId"));
            if (keep && req.has("chapterId") && !req.param("chapterId").equals(q.getString("chapterId"))) {
                keep = false;
            }
            if (keep) {
                list.add(questionRow(q, uid, askType));
            }
        }
        list.sort(Comparator.comparingLong((JSONObject q) -> q.getLongValue("createTime")).reversed());
        req.ok(Pager.page(list, req), list.size());
    }

    void questionInfo(Req req) throws Exception {
        JSONObject q = question(req);
        if (visible(req, q, "问题") == null) {
            return;
        }
        q.put("viewNum", q.getIntValue("viewNum") + 1);
        JSONObject item = questionRow(q, req.uid(), 0);
        item.put("attachmentUrl", array(q, "attachmentUrl"));
        req.ok(item);
    }

    void replyNum(Req req) throws Exception {
        JSONObject q = question(req);
        if (visible(req, q, "问题") == null) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("replyNum", replyCount(q.getString("discussId")));
        data.put("viewNum", q.getIntValue("viewNum"));
        req.ok(data);
    }

    void saveQuestion(Req req) throws Exception {
        int courseId = Pager.intParam(req, "courseId", 0);
        if (visible(req, courses.course(courseId), "课程") == null) {
            return;
        }
        if (!req.has("subject") || !req.has("content")) {
            req.fail(Codes.PARAM_MISSING, "请输入问题标题和内容");
            return;
        }
        JSONObject q = new JSONObject();
        q.put("discussId", String.valueOf(questions.nextId("discussId", 9001)));
        q.put("courseId", courseId);
        q.put("uid", req.uid());
        for (String f : new String[]{"subject", "content", "bookId", "chapterId", "pageId"}) {
            q.put(f, req.has(f) ? req.param(f) : "");
        }
        q.put("fullPath", "");
        q.put("createTime", System.currentTimeMillis());
        q.put("status", 1);
        q.put("viewNum", 0);
        JSONArray invite = new JSONArray();
        if (req.has("inviteIds")) {
            for (String id : req.param("inviteIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    invite.add(Integer.parseInt(id.trim()));
                }
            }
        }
        q.put("inviteIds", invite);
        q.put("attachmentUrl", attachments(req));
        questions.add(q);
        req.ok(q.getString("discussId"));
    }

    /** The question when uid asked it; otherwise answers and null. */
    private JSONObject own(Req req) throws Exception {
        JSONObject q = visible(req, question(req), "问题");
        if (q != null && q.getIntValue("uid") != req.uid()) {
            req.fail(Codes.NO_AUTH, "只有提问人可以这样做");
            return null;
        }
        return q;
    }

    void closeQuestion(Req req) throws Exception {
        JSONObject q = own(req);
        if (q != null) {
            q.put("status", 2);
            req.ok(null);
        }
    }

    void deleteQuestion(Req req) throws Exception {
        JSONObject q = own(req);
        if (q != null) {
            questions.remove(q);
            for (JSONObject r : replies.findAll("discussId", q.getString("discussId"))) {
                replies.remove(r);
            }
            req.ok(null);
        }
    }

    private JSONObject replyRow(JSONObject r, int uid, boolean current) {
        JSONObject item = new JSONObject();
        for (String f : new String[]{"replyId", "discussId", "content", "replyTime", "floor", "goodFlag"}) {
            item.put(f, r.get(f));
        }
        int author = r.getIntValue("uid");
        item.put("replyName", courses.realname(author));
        item.put("headPhoto", courses.headPhoto(author));
        item.put("isCreator", author == uid ? 1 : 0);
        item.put("isLike", has(r.getJSONArray("likes"), uid) ? 1 : 2);
        item.put("likeNum", array(r, "likes").size());
        item.put("delFlag", 0);
        // [N] QuestionReplyInfo keeps the attachments as JSON text, [O] as a list
        JSONArray att = array(r, "attachmentUrl");
        item.put("attachmentUrl", current ? att.toJSONString() : att);
        return item;
    }

    void replyList(Req req) throws Exception {
        JSONObject q = question(req);
        if (visible(req, q, "问题") == null) {
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : ordered(replies.findAll("discussId", q.getString("discussId")),
                Comparator.comparingInt(r -> r.getIntValue("floor")), req.param("order"))) {
            list.add(replyRow(r, req.uid(), Arrays.asList(COURSES).contains(req.host())));
        }
        req.ok(Pager.page(list, req), list.size());
    }

    void saveReply(Req req) throws Exception {
        JSONObject q = visible(req, question(req), "问题");
        if (q == null) {
            return;
        }
        if (q.getIntValue("status") != 1) {
            req.fail(Codes.PARAM_ERROR, "问题已解决，不能再回复");
            return;
        }
        if (!req.has("content")) {
            req.fail(Codes.PARAM_MISSING, "请输入回复内容");
            return;
        }
        JSONObject r = new JSONObject();
        r.put("replyId", String.valueOf(replies.nextId("replyId", 9101)));
        r.put("discussId", q.getString("discussId"));
        r.put("uid", req.uid());
        r.put("content", req.param("content"));
        r.put("attachmentUrl", attachments(req));
        r.put("replyTime", System.currentTimeMillis());
        r.put("floor", replies.findAll("discussId", q.getString("discussId")).size() + 1);
        r.put("likes", new JSONArray());
        r.put("goodFlag", 0);
        replies.add(r);
        req.ok(r.getString("replyId"));
    }

    /** The reply and its question when uid may see them; otherwise answers and null. */
    private JSONObject reply(Req req) throws Exception {
        JSONObject r = replies.find("replyId", req.param("replyId"));
        if (r == null) {
            req.fail(Codes.NOT_FOUND, "回复不存在");
            return null;
        }
        return visible(req, questions.find("discussId", r.getString("discussId")), "问题") == null ? null : r;
    }

    void likeReply(Req req) throws Exception {
        JSONObject r = reply(req);
        if (r == null) {
            return;
        }
        JSONArray likes = array(r, "likes");
        likes.remove((Object) req.uid());
        if ("1".equals(req.param("isLike"))) {
            likes.add(req.uid());
        }
        req.ok(null);
    }

    void goodReply(Req req) throws Exception {
        JSONObject r = reply(req);
        if (r == null) {
            return;
        }
        JSONObject q = questions.find("discussId", r.getString("discussId"));
        if (q.getIntValue("uid") != req.uid()) {
            req.fail(Codes.NO_AUTH, "只有提问人可以这样做");
            return;
        }
        r.put("goodFlag", 1);
        q.put("status", 2);
        req.ok(null);
    }

    void deleteReply(Req req) throws Exception {
        JSONObject r = reply(req);
        if (r == null) {
            return;
        }
        if (r.getIntValue("uid") != req.uid()) {
            req.fail(Codes.NO_AUTH, "只能删除自己的回复");
            return;
        }
        replies.remove(r);
        req.ok(null);
    }

    void courseUsers(Req req) throws Exception {
        int courseId = Pager.intParam(req, "courseId", 0);
        if (visible(req, courses.course(courseId), "课程") == null) {
            return;
        }
        JSONArray list = new JSONArray();
        for (int uid : courses.students(courseId)) {
            if (uid == req.uid()) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("uid", uid);
            item.put("realname", courses.realname(uid));
            item.put("headPhoto", courses.headPhoto(uid));
            item.put("utype", 102);
            list.add(item);
        }
        req.ok(list);
    }

    // ---- activities ----

    private JSONObject activity(Req req) throws Exception {
        return visible(req, activities.find("activityId", req.param("activityId")), "活动");
    }

    private boolean joined(JSONObject a, int uid) {
        if (a.getIntValue("activityType") == 2) {
            for (Object v : array(a, "votes")) {
                if (((JSONObject) v).getIntValue("uid") == uid) {
                    return true;
                }
            }
            return false;
        }
        for (JSONObject s : shows.findAll("activityId", a.getString("activityId"))) {
            if (s.getIntValue("uid") == uid) {
                return true;
            }
        }
        return false;
    }

    private int joinedCount(JSONObject a) {
        int n = 0;
        for (int uid : courses.students(a.getIntValue("courseId"))) {
            n += joined(a, uid) ? 1 : 0;
        }
        return n;
    }

    void activityList(Req req) throws Exception {
        int courseId = Pager.intParam(req, "courseId", 0);
        if (visible(req, courses.course(courseId), "课程") == null) {
            return;
        }
        int status = Pager.intParam(req, "activityStatus", 1);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : activities.findAll("courseId", courseId)) {
            if (a.getIntValue("activityStatus") != status) {
                continue;
            }
            JSONObject item = new JSONObject();
            for (String f : new String[]{"activityId", "courseId", "activityName", "activityType", "activityStatus",
                    "createTime", "endTime", "content"}) {
                item.put(f, a.get(f));
            }
            item.put("desc", a.getString("content"));
            item.put("endTimeStr", "截止时间：" + new java.text.SimpleDateFormat("MM-dd HH:mm").format(a.getLongValue("endTime")));
            item.put("status", joined(a, req.uid()) ? 2 : 1);
            item.put("joinedCount", joinedCount(a));
            item.put("totalCount", courses.students(courseId).size());
            list.add(item);
        }
        list.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("createTime")).reversed());
        req.ok(Pager.page(list, req), list.size());
    }

    private JSONObject course(JSONObject a) {
        return courses.course(a.getIntValue("courseId"));
    }

    void voteInfo(Req req) throws Exception {
        JSONObject a = activity(req);
        if (a == null) {
            return;
        }
        JSONObject v = new JSONObject();
        for (String f : new String[]{"activityId", "content", "createTime", "endTime", "isSingle", "selectNum",
                "isPublic", "options"}) {
            v.put(f, a.get(f));
        }
        v.put("activityTitle", a.getString("activityName"));
        v.put("teacherName", course(a).getString("teacherName"));
        v.put("votePictureUrl", "");
        v.put("status", joined(a, req.uid()) ? 1 : 2);
        v.put("joinedCount", joinedCount(a));
        v.put("totalCount", courses.students(a.getIntValue("courseId")).size());
        v.put("voteNum", array(a, "votes").size());
        req.ok(v);
    }

    void voteResult(Req req) throws Exception {
        JSONObject a = activity(req);
        if (a == null) {
            return;
        }
        JSONArray list = new JSONArray();
        for (Object o : array(a, "options")) {
            JSONObject option = (JSONObject) o;
            int n = 0;
            for (Object v : array(a, "votes")) {
                n += option.getString("id").equals(((JSONObject) v).getString("optionId")) ? 1 : 0;
            }
            JSONObject item = new JSONObject();
            item.put("id", option.getString("id"));
            item.put("name", option.getString("desc"));
            item.put("value", n);
            list.add(item);
        }
        req.ok(list);
    }

    void vote(Req req) throws Exception {
        JSONObject a = activity(req);
        if (a == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(req.param("optionIdList")).split(",")) {
            boolean known = false;
            for (Object o : array(a, "options")) {
                known |= ((JSONObject) o).getString("id").equals(id.trim());
            }
            if (!known) {
                req.fail(Codes.PARAM_ERROR, "没有这个选项");
                return;
            }
            ids.add(id.trim());
        }
        int max = a.getIntValue("isSingle") == 1 ? 1 : a.getIntValue("selectNum");
        if (a.getIntValue("activityStatus") != 1) {
            req.fail(Codes.PARAM_ERROR, "投票已结束");
        } else if (joined(a, req.uid())) {
            req.fail(Codes.PARAM_ERROR, "你已经投过票了");
        } else if (max > 0 && ids.size() > max) {
            req.fail(Codes.PARAM_ERROR, "最多只能选" + max + "项");
        } else {
            for (String id : ids) {
                JSONObject v = new JSONObject();
                v.put("uid", req.uid());
                v.put("optionId", id);
                v.put("voteTime", System.currentTimeMillis());
                array(a, "votes").add(v);
            }
            req.ok(null);
        }
    }

    void voteUsers(Req req) throws Exception {
        JSONObject a = activity(req);
        if (a == null) {
            return;
        }
        String optionId = req.has("optionId") ? req.param("optionId") : null;
        JSONArray list = new JSONArray();
        List<Integer> seen = new ArrayList<>();
        for (Object o : array(a, "votes")) {
            JSONObject v = (JSONObject) o;
            int uid = v.getIntValue("uid");
            if ((optionId == null && seen.contains(uid)) || (optionId != null && !optionId.equals(v.getString("optionId")))) {
                continue;
            }
            seen.add(uid);
            JSONObject item = new JSONObject();
            item.put("uid", String.valueOf(uid));
            item.put("realName", courses.realname(uid));
            item.put("headPic", courses.headPhoto(uid));
            item.put("voteTime", v.getLongValue("voteTime"));
            list.add(item);
        }
        req.ok(list);
    }

    void showInfo(Req req) throws Exception {
        JSONObject a = activity(req);
        if (a == null) {
            return;
        }
        JSONObject s = new JSONObject();
        s.put("id", a.getString("activityId"));
        for (String f : new String[]{"activityId", "content", "createTime", "endTime"}) {
            s.put(f, a.get(f));
        }
        s.put("name", a.getString("activityName"));
        s.put("creatorName", course(a).getString("teacherName"));
        s.put("status", joined(a, req.uid()) ? 2 : 1);
        s.put("joinCount", joinedCount(a));
        s.put("totalCount", courses.students(a.getIntValue("courseId")).size());
        s.put("showPictureUrl", "");
        s.put("correctUserReply", 0);
        req.ok(s);
    }

    void showList(Req req) throws Exception {
        JSONObject a = activity(req);
        if (a == null) {
            return;
        }
        boolean current = Arrays.asList(APP_SERVER).contains(req.host());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : ordered(shows.findAll("activityId", a.getString("activityId")),
                Comparator.comparingLong(s -> s.getLongValue("createTime")), req.param("order"))) {
            JSONObject item = new JSONObject();
            for (String f : new String[]{"showId", "activityId", "content", "createTime", "floor"}) {
                item.put(f, s.get(f));
            }
            int author = s.getIntValue("uid");
            item.put("userId", String.valueOf(author));
            item.put("userName", courses.realname(author));
            item.put("userPic", courses.headPhoto(author));
            item.put("delFlag", 0);
            boolean liked = has(s.getJSONArray("likes"), req.uid());
            // [N] hasLiked 1 liked / 2 not, [O] 1 / 0
            item.put("hasLiked", liked ? 1 : current ? 2 : 0);
            item.put("likeNum", array(s, "likes").size());
            item.put("correctUserReply", 0);
            item.put("attachments", array(s, "attachments"));
            item.put("attachmentUrl", array(s, "attachments").toJSONString());
            list.add(item);
        }
        req.ok(Pager.page(list, req), list.size());
    }

    void saveShow(Req req) throws Exception {
        JSONObject a = activity(req);
        if (a == null) {
            return;
        }
        if (a.getIntValue("activityStatus") != 1) {
            req.fail(Codes.PARAM_ERROR, "活动已结束");
            return;
        }
        if (!req.has("content")) {
            req.fail(Codes.PARAM_MISSING, "请输入展示内容");
            return;
        }
        JSONObject s = new JSONObject();
        s.put("showId", String.valueOf(shows.nextId("showId", 9201)));
        s.put("activityId", a.getString("activityId"));
        s.put("uid", req.uid());
        s.put("content", req.param("content"));
        s.put("attachments", attachments(req));
        s.put("createTime", System.currentTimeMillis());
        s.put("floor", shows.findAll("activityId", a.getString("activityId")).size() + 1);
        s.put("likes", new JSONArray());
        shows.add(s);
        req.ok(s.getString("showId"));
    }

    private JSONObject show(Req req) throws Exception {
        JSONObject s = shows.find("showId", req.param("showId"));
        if (s == null) {
            req.fail(Codes.NOT_FOUND, "展示不存在");
            return null;
        }
        return visible(req, activities.find("activityId", s.getString("activityId")), "活动") == null ? null : s;
    }

    void likeShow(Req req) throws Exception {
        JSONObject s = show(req);
        if (s == null) {
            return;
        }
        JSONArray likes = array(s, "likes");
        if (!likes.remove((Object) req.uid())) {
            likes.add(req.uid());
        }
        req.ok(null);
    }

    void deleteShow(Req req) throws Exception {
        JSONObject s = show(req);
        if (s == null) {
            return;
        }
        if (s.getIntValue("uid") != req.uid()) {
            req.fail(Codes.NO_AUTH, "只能删除自己的展示");
            return;
        }
        shows.remove(s);
        req.ok(null);
    }
}
