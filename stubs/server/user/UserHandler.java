// Stand-in for the app's server (not the real server): the signed-in user's own record.
//  - client/user/currentuser ([O] key getUserInfoV10, GET status=1; [N] HttpMgrUtils.getUserInfo,
//    POST): the user's fields flat, as the current version's UserInfo.initWithJSONStr reads them
//    (uid, userUuid, username, realname, headPhoto, utype, ...), plus "username" and "userInfo"
//    (the previous version's UserInfo bean: uuid, photoUrl, ...) that its UrlUserInfo carries;
//  - client/user/updateUserClientId ([O]) and client/user/clientId/update ([N]): stores the push
//    client id (clientId, clientType).
package server.user;

import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Hosts;
import server.core.Req;
import server.core.Router;
import server.store.Users;

public class UserHandler {
    private static final String[] FIELDS = {
            "username", "realname", "email", "mobile", "gender", "utype", "schoolType",
            "organId", "organName", "classId", "className", "classCode",
            "birthYear", "birthMonth", "birthDay", "reserved1"};

    private final Users users;

    public UserHandler(Users users) {
        this.users = users;
    }

    public void register(Router router) {
        router.add(Hosts.SCHOOL, "/client/user/currentuser", this::currentUser);
        router.add(Hosts.SCHOOL, "/client/user/updateUserClientId", this::updateClientId);
        router.add(Hosts.USER_API, "/client/user/clientId/update", this::updateClientId);
    }

    void currentUser(Req req) throws Exception {
        JSONObject user = users.byUid(req.uid());
        if (user == null) {
            req.fail(Codes.NOT_FOUND, "用户不存在");
            return;
        }
        req.ok(describe(user));
    }

    /** The user's public fields (no password, no lock state). */
    public static JSONObject describe(JSONObject user) {
        String uuid = String.valueOf(user.getIntValue("uid"));
        JSONObject info = new JSONObject();
        info.put("uid", user.getIntValue("uid"));
        for (String f : FIELDS) {
            if (user.containsKey(f)) {
                info.put(f, user.get(f));
            }
        }
        // previous version's bean (logic.mine.logic.personalinfo.UserInfo)
        JSONObject old = new JSONObject();
        old.putAll(info);
        old.put("uuid", uuid);
        old.put("photoUrl", user.getString("headPhoto"));
        old.put("stuId", user.getString("reserved1"));
        // current version's reader (mobile.common.logic.user.UserInfo)
        JSONObject data = new JSONObject();
        data.putAll(info);
        data.put("userUuid", uuid);
        data.put("headPhoto", user.getString("headPhoto"));
        data.put("userInfo", old);
        return data;
    }

    void updateClientId(Req req) throws Exception {
        if (!req.has("clientId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数clientId");
            return;
        }
        JSONObject user = users.byUid(req.uid());
        if (user == null) {
            req.fail(Codes.NOT_FOUND, "用户不存在");
            return;
        }
        user.put("clientId", req.param("clientId"));
        if (req.has("clientType")) {
            user.put("clientType", req.param("clientType"));
        }
        req.ok(null);
    }
}
