// Stand-in for the live SDK's web API (not the real service): the account check of a live room and
// the server lists. The rooms are the live classes given in the SDK's rooms (data/live_classes.json,
// playType 1, roomId). A name the school knows enters as that user (the course's teacher as the
// presenter), any other name as a guest; an unknown room is refused. The server lists
// (data/live_sdk.json) name the SDK's signalling and media servers, which the SDK's native engine
// reaches over TCP/UDP: that engine is a plain stand-in, so nothing answers there.
// Answers: {"Code":0,...} (Code other than 0 = refused, "Msg"), the lists under "Data".
//  tv.buka.sdk config.Url: sdk/login (POST, LoginBlock JSON), sdk/servers (organization_id).
package server.noteslive;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Req;
import server.core.Router;
import server.course.Courses;
import server.store.DataStore;
import server.store.Users;

import java.nio.charset.StandardCharsets;

public class LiveSdkHandler {
    static final String[] HOSTS = {"live-sdk.example"};
    private static final int PRESENTER = 1;

    private final DataStore store;
    private final Users users;
    private final Courses courses;

    public LiveSdkHandler(DataStore store, Users users, Courses courses) {
        this.store = store;
        this.users = users;
        this.courses = courses;
    }

    public void register(Router router) {
        router.add(HOSTS, "/sdk/login", this::login);
        router.add(HOSTS, "/sdk/servers", this::servers);
    }

    private static void answer(Req req, JSONObject body) throws Exception {
        req.raw(200, "application/json;charset=UTF-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void refuse(Req req, int code, String msg) throws Exception {
        JSONObject body = new JSONObject();
        body.put("Code", code);
        body.put("Msg", msg);
        answer(req, body);
    }

    void login(Req req) throws Exception {
        JSONObject block = JSON.parseObject(new String(req.body(), StandardCharsets.UTF_8));
        String name = block == null ? null : block.getString("user_name");
        if (name == null || name.isEmpty()) {
            refuse(req, Codes.PARAM_MISSING, "缺少用户名");
            return;
        }
        JSONObject room = store.table("live_classes").find("roomId", block.getString("room_id"));
        if (room == null) {
            refuse(req, Codes.NOT_FOUND, "房间不存在");
            return;
        }
        JSONObject user = users.byAccount(name);
        String nickname = block.getString("user_nickname");
        JSONObject body = new JSONObject();
        body.put("Code", Codes.OK);
        body.put("user_id", user == null ? name : user.getString("uid"));
        body.put("room_id", room.getString("roomId"));
        JSONObject course = courses.course(room.getString("courseId"));
        boolean teacher = user != null && course != null && course.getIntValue("ownerId") == Users.uid(user);
        body.put("user_role", teacher ? PRESENTER : block.getIntValue("user_role"));
        if (nickname == null || nickname.isEmpty()) {
            nickname = user == null ? name : user.getString("realname");
        }
        body.put("user_nickname", nickname);
        answer(req, body);
    }

    void servers(Req req) throws Exception {
        JSONObject org = store.doc("live_sdk").getJSONObject(req.has("organization_id") ? req.param("organization_id") : "");
        if (org == null) {
            refuse(req, Codes.NOT_FOUND, "机构不存在");
            return;
        }
        JSONObject body = new JSONObject();
        body.put("Code", Codes.OK);
        body.put("Data", org);
        answer(req, body);
    }
}
