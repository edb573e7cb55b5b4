// Stand-in for the app's server (not the real server): the "mine" area of the signed-in user, as the
// previous version's IAlertInfoMgr / IPersonalMgr / IJoinClassMgr / IMessageMgr / IFeedBackMgr
// (keys in mobile.Up366UrlMapper) and the current version's InfoMgr and FeedbackActivity
// (mobile.common.http.HttpMgrUtils) send them. Every change is stored on the user's row, so
// client/user/currentuser (UserHandler) reads it back.
//  - client/user/realname/update (realname), client/user/username/update (username, unique),
//    client/user/student-info/save (reserved1, the student number), client/user/gender/update
//    (gender), client/user/birth/update (birthYear, birthMonth, birthDay);
//  - client/security/password/changePassword-v2 (oldPassword, newPassword, rePassword: MD5 texts);
//  - client/security/mobile/sendVerifyForChangeME[_v2] (type 1 email / 2 mobile, email or mobile):
//    makes a 6-digit code, kept in table userverifycodes (the text the user would read in the
//    mail or SMS); client/security/mobile/verifyFroChangME (type, email or mobile, verifyCode,
//    password: the previous version sends it as typed, the current one its MD5) sets the address;
//  - client/user/photo/update (photoId; headPhoto when the app gives the address itself, else the
//    view address of the uploaded file photoId of the file service);
//  - classes (data/userclasses.json): client/user/getclassinfo and course-api client/class/find
//    (classCode), client/organ/approve/save (toId = class code): a class that needs approval
//    (isApprove 1) records a request in table userclassapprovals (code 0), another one is joined
//    at once (code 9, "class changed"); getClassMessageByCodeV10 / studentChangeClassV10
//    (invitationCode): the previous version's join-a-class screens (code 1: no such class);
//  - messages (data/messages.json, rows for toUid): msg-api client/msg/list (a page, newest first),
//    client/notice/reply/save (noticeId: marked read);
//  - feedback: setup manage/userfeedback/save ([O] suggestion, contactInfo, ...) and setup-api
//    client/userfeedback/save ([N] content, contact, pictures), stored in table userfeedback.
// Codes other than 0 and 9 carry the reason in msg, which the screens show.
package server.user;

import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Hosts;
import server.core.Pager;
import server.core.Req;
import server.core.Router;
import server.file.FileHandler;
import server.store.DataStore;
import server.store.Table;
import server.store.Users;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MineHandler {
    /** [N] class lookup by code. */
    public static final String[] COURSE_API = {"course-api.eduapp.example", "course-api.edu-platform.example"};
    /** [N] messages. */
    public static final String[] MSG_API = {"msg-api.eduapp.example"};
    /** Feedback: [O] setup.eduportal.example/manage/..., [N] setup-api.eduapp.example/client/... */
    public static final String[] FEEDBACK = {"setup.eduportal.example", "setup.eduapp.example", "setup-api.eduapp.example"};

    public static final int WRONG_PASSWORD = 1;
    public static final int NOT_SAME = 2;
    public static final int ADDRESS_TAKEN = 3;
    public static final int WRONG_CODE = 4;
    public static final int NAME_TAKEN = 5;
    public static final int NO_CLASS = 1;
    public static final int CLASS_CHANGED = 9;

    private static final Pattern MD5_TEXT = Pattern.compile("[0-9a-f]{32}");

    private final DataStore store;
    private final Users users;
    private final Table classes;
    private final Table approvals;
    private final Table codes;
    private final Table messages;
    private final Table feedback;
    private final SecureRandom random = new SecureRandom();

    public MineHandler(DataStore store, Users users) {
        this.store = store;
        this.users = users;
        this.classes = store.table("userclasses");
        this.approvals = store.table("userclassapprovals");
        this.codes = store.table("userverifycodes");
        this.messages = store.table("messages");
        this.feedback = store.table("userfeedback");
    }

    public void register(Router router) {
        router.add(Hosts.SCHOOL, "/client/user/realname/update", this::realname);
        router.add(Hosts.SCHOOL, "/client/user/username/update", this::username);
        router.add(Hosts.SCHOOL, "/client/user/student-info/save", this::studentNo);
        router.add(Hosts.SCHOOL, "/client/user/gender/update", this::gender);
        router.add(Hosts.SCHOOL, "/client/user/birth/update", this::birth);
        router.add(Hosts.SCHOOL, "/client/security/password/changePassword-v2", this::password);
        router.add(Hosts.SCHOOL, "/client/security/mobile/sendVerifyForChangeME", this::sendCode);
        router.add(Hosts.SCHOOL, "/client/security/mobile/sendVerifyForChangeME_v2", this::sendCode);
        router.add(Hosts.SCHOOL, "/client/security/mobile/verifyFroChangME", this::changeAddress);
        router.add(Hosts.SCHOOL, "/client/user/photo/update", this::photo);
        router.add(Hosts.SCHOOL, "/client/user/getclassinfo", this::classInfo);
        router.add(COURSE_API, "/client/class/find", this::findClass);
        router.add(Hosts.SCHOOL, "/client/organ/approve/save", this::joinClass);
        router.add(Hosts.SCHOOL, "/client/getClassMessageByCodeV10.action", this::classByInvitation);
        router.add(Hosts.SCHOOL, "/client/studentChangeClassV10.action", this::changeClassByInvitation);
        router.add(MSG_API, "/client/msg/list", this::messageList);
        router.add(Hosts.SCHOOL, "/client/notice/reply/save", this::messageRead);
        router.add(FEEDBACK, "/manage/userfeedback/save", this::feedback);
        router.add(FEEDBACK, "/client/userfeedback/save", this::feedback);
    }

    private JSONObject me(Req req) throws Exception {
        JSONObject user = users.byUid(req.uid());
        if (user == null) {
            req.fail(Codes.NOT_FOUND, "用户不存在");
        }
        return user;
    }

    private static String md5(String text) throws Exception {
        return FileHandler.md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The password in the form the app sends it (MD5.md5Password), from what was sent (as typed or already in that form). */
    private static String passwordOf(String sent) throws Exception {
        return MD5_TEXT.matcher(sent).matches() ? sent : md5(md5(sent) + "fa&s*l%$k!fq$k!ld@fjlk");
    }

    // ---- profile ----

    void realname(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        if (!req.has("realname")) {
            req.fail(Codes.PARAM_MISSING, "姓名不能为空");
            return;
        }
        user.put("realname", req.param("realname"));
        req.ok(null);
    }

    void username(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        String name = req.param("username");
        if (name == null || name.isEmpty()) {
            req.fail(Codes.PARAM_MISSING, "账号不能为空");
            return;
        }
        JSONObject other = users.byAccount(name);
        if (other != null && other != user) {
            req.fail(NAME_TAKEN, "账号已存在");
            return;
        }
        user.put("username", name);
        req.ok(null);
    }

    void studentNo(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        if (!req.has("reserved1")) {
            req.fail(Codes.PARAM_MISSING, "学号不能为空");
            return;
        }
        user.put("reserved1", req.param("reserved1"));
        req.ok(null);
    }

    void gender(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        Integer gender = intParam(req, "gender");
        if (gender == null) {
            req.fail(Codes.PARAM_ERROR, "性别参数错误");
            return;
        }
        user.put("gender", gender);
        req.ok(null);
    }

    void birth(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        Integer year = intParam(req, "birthYear");
        Integer month = intParam(req, "birthMonth");
        Integer day = intParam(req, "birthDay");
        if (year == null || month == null || day == null || month < 1 || month > 12 || day < 1 || day > 31) {
            req.fail(Codes.PARAM_ERROR, "生日参数错误");
            return;
        }
        user.put("birthYear", year);
        user.put("birthMonth", month);
        user.put("birthDay", day);
        req.ok(null);
    }

    private static Integer intParam(Req req, String name) {
        try {
            return req.has(name) ? Integer.valueOf(req.param(name).trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- password, e-mail and mobile ----

    void password(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        if (!req.has("oldPassword") || !req.has("newPassword") || !req.has("rePassword")) {
            req.fail(Codes.PARAM_MISSING, "密码不能为空");
            return;
        }
        if (!req.param("oldPassword").equals(user.getString("password"))) {
            req.fail(WRONG_PASSWORD, "原密码错误");
            return;
        }
        if (!req.param("newPassword").equals(req.param("rePassword"))) {
            req.fail(NOT_SAME, "两次输入的新密码不一致");
            return;
        }
        user.put("password", req.param("newPassword"));
        req.ok(null);
    }

    private static String addressField(Req req) {
        return "1".equals(req.param("type")) ? "email" : "mobile";
    }

    void sendCode(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        String field = addressField(req);
        String address = req.param(field);
        if (address == null || address.isEmpty()) {
            req.fail(Codes.PARAM_MISSING, "email".equals(field) ? "请输入邮箱" : "请输入手机号");
            return;
        }
        JSONObject other = users.byAccount(address);
        if (other != null && other != user) {
            req.fail(ADDRESS_TAKEN, "email".equals(field) ? "该邮箱已被使用" : "该手机号已被使用");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (codes) {
            for (JSONObject row : codes.findAll("uid", Users.uid(user))) {
                if (address.equals(row.getString("address"))) {
                    codes.remove(row);
                }
            }
            JSONObject row = new JSONObject();
            row.put("uid", Users.uid(user));
            row.put("field", field);
            row.put("address", address);
            row.put("code", code);
            codes.add(row);
        }
        req.ok(null);
    }

    void changeAddress(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        String field = addressField(req);
        String address = req.param(field);
        if (address == null || address.isEmpty() || !req.has("verifyCode") || !req.has("password")) {
            req.fail(Codes.PARAM_MISSING, "参数不完整");
            return;
        }
        if (!passwordOf(req.param("password")).equals(user.getString("password"))) {
            req.fail(WRONG_PASSWORD, "密码错误");
            return;
        }
        JSONObject sent = null;
        for (JSONObject row : codes.findAll("uid", Users.uid(user))) {
            if (address.equals(row.getString("address")) && field.equals(row.getString("field"))) {
                sent = row;
            }
        }
        if (sent == null || !sent.getString("code").equals(req.param("verifyCode").trim())) {
            req.fail(WRONG_CODE, "验证码错误");
            return;
        }
        codes.remove(sent);
        user.put(field, address);
        req.ok(null);
    }

    // ---- photo ----

    void photo(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        if (!req.has("photoId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数photoId");
            return;
        }
        String url = req.param("headPhoto");
        if (url == null || url.isEmpty()) {
            if (store.table("files").find("fileId", req.param("photoId")) == null) {
                req.fail(Codes.NOT_FOUND, "头像文件不存在");
                return;
            }
            url = "http://fs.eduportal.example/view/" + req.param("photoId");
        }
        user.put("photoId", req.param("photoId"));
        user.put("headPhoto", url);
        req.ok(null);
    }

    // ---- classes ----

    private JSONObject classOf(String code) {
        return code == null ? null : classes.find("classCode", code.trim());
    }

    void classInfo(Req req) throws Exception {
        JSONObject cls = classOf(req.param("classCode"));
        if (cls == null) {
            req.fail(NO_CLASS, "班级不存在");
            return;
        }
        req.ok(describeClass(cls));
    }

    private static JSONObject describeClass(JSONObject cls) {
        JSONObject data = new JSONObject();
        data.put("organId", cls.getIntValue("organId"));
        data.put("organName", cls.getString("organName"));
        data.put("classId", cls.getIntValue("classId"));
        data.put("className", cls.getString("className"));
        data.put("isApprove", cls.getIntValue("isApprove"));
        return data;
    }

    void findClass(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        JSONObject cls = classOf(req.param("classCode"));
        if (cls == null) {
            req.fail(NO_CLASS, "班级不存在");
            return;
        }
        JSONObject data = describeClass(cls);
        data.put("code", cls.getString("classCode"));
        // 0: may ask to join, 1: asked, waiting for approval, 2: already in the class
        int status = 0;
        if (user.getIntValue("classId") == cls.getIntValue("classId")) {
            status = 2;
        } else if (pendingApproval(user, cls) != null) {
            status = 1;
        }
        data.put("approveStatus", status);
        req.ok(data);
    }

    private JSONObject pendingApproval(JSONObject user, JSONObject cls) {
        for (JSONObject row : approvals.findAll("uid", Users.uid(user))) {
            if (row.getIntValue("classId") == cls.getIntValue("classId") && row.getIntValue("status") == 1) {
                return row;
            }
        }
        return null;
    }

    private static void moveTo(JSONObject user, JSONObject cls) {
        user.put("organId", cls.getIntValue("organId"));
        user.put("organName", cls.getString("organName"));
        user.put("classId", cls.getIntValue("classId"));
        user.put("className", cls.getString("className"));
        user.put("classCode", cls.getString("classCode"));
    }

    void joinClass(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        JSONObject cls = classOf(req.param("toId"));
        if (cls == null) {
            req.fail(NO_CLASS, "班级不存在");
            return;
        }
        if (user.getIntValue("classId") == cls.getIntValue("classId")) {
            req.fail(Codes.PARAM_ERROR, "你已在该班级中");
            return;
        }
        if (cls.getIntValue("isApprove") == 1) {
            if (pendingApproval(user, cls) == null) {
                JSONObject row = new JSONObject();
                row.put("uid", Users.uid(user));
                row.put("classId", cls.getIntValue("classId"));
                row.put("status", 1);
                approvals.add(row);
            }
            req.ok(null);
            return;
        }
        moveTo(user, cls);
        req.fail(CLASS_CHANGED, "班级修改成功");
    }

    void classByInvitation(Req req) throws Exception {
        JSONObject cls = classOf(req.param("invitationCode"));
        if (cls == null) {
            req.fail(NO_CLASS, "班级不存在");
            return;
        }
        JSONObject data = new JSONObject();
        data.put("schoolName", cls.getString("organName"));
        data.put("className", cls.getString("className"));
        req.ok(data);
    }

    void changeClassByInvitation(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        JSONObject cls = classOf(req.param("invitationCode"));
        if (cls == null) {
            req.fail(NO_CLASS, "班级不存在");
            return;
        }
        moveTo(user, cls);
        req.ok(null);
    }

    // ---- messages ----

    void messageList(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        List<JSONObject> mine = new ArrayList<>(messages.findAll("toUid", Users.uid(user)));
        mine.sort((a, b) -> Long.compare(b.getLongValue("sendTime"), a.getLongValue("sendTime")));
        req.ok(Pager.page(mine, req), mine.size());
    }

    void messageRead(Req req) throws Exception {
        JSONObject user = me(req);
        if (user == null) {
            return;
        }
        for (JSONObject row : messages.findAll("noticeId", req.param("noticeId"))) {
            if (row.getIntValue("toUid") == Users.uid(user)) {
                row.put("readFlag", 1);
                row.put("readTime", System.currentTimeMillis());
                req.ok(null);
                return;
            }
        }
        req.fail(Codes.NOT_FOUND, "消息不存在");
    }

    // ---- feedback ----

    void feedback(Req req) throws Exception {
        String content = req.has("suggestion") ? req.param("suggestion") : req.param("content");
        if (content == null || content.trim().isEmpty()) {
            req.fail(Codes.PARAM_MISSING, "反馈内容不能为空");
            return;
        }
        JSONObject row = new JSONObject();
        row.put("uid", req.uid());
        row.put("content", content);
        row.put("contact", req.has("contactInfo") ? req.param("contactInfo") : req.param("contact"));
        row.put("pictures", req.has("picFilePath") ? req.param("picFilePath") : req.param("pictures"));
        row.put("logFile", req.param("logFilePath"));
        row.put("appVersion", req.param("appVersion"));
        row.put("time", System.currentTimeMillis());
        feedback.add(row);
        req.ok(null);
    }
}
