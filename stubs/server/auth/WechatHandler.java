// Stand-in for the app's server (not the real server): log-in with WeChat and the WeChat binding.
// WeChat itself is an outside sign-in service; the accounts it knows are table "wechat"
// (data/wechat.json: unionid, accessToken, nickname), and a user's bound account is the user's
// field wechatUnionId.
//  - sso v2/weChat/validate (unionid, access_token): -26 and a TGT for the user bound to it (as a
//    log-in, see Sso.grant), -32 when no user is bound;
//  - sso v2/weChat/validate-v2 (unionid, access_token): -32 when no user is bound (it may be
//    bound), else the answer that it is bound already;
//  - user-api client/user/wechat/bind (unionid, type 1 bind, else unbind) for the signed-in user;
//  - user-api client/user/wechat/info: the bound account (nickname, unionid), code 8 when none.
package server.auth;

import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Hosts;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;
import server.store.Users;

public class WechatHandler {
    public static final int WECHAT_NOT_BOUND = -32;
    /** client/user/wechat/info: the user has no WeChat account bound. */
    public static final int NONE_BOUND = 8;
    public static final int WECHAT_INVALID = 9;
    public static final int ALREADY_BOUND = 10;

    private static final String[] USER_API = {"user-api.eduapp.example"};

    private final Sso sso;
    private final Users users;
    private final Table userTable;
    private final Table wechat;

    public WechatHandler(Sso sso, DataStore store, Users users) {
        this.sso = sso;
        this.users = users;
        this.userTable = store.table("users");
        this.wechat = store.table("wechat");
    }

    public void register(Router router) {
        router.add(Hosts.SSO, "/v2/weChat/validate", this::login);
        router.add(Hosts.SSO, "/v2/weChat/validate-v2", this::validate);
        router.add(USER_API, "/client/user/wechat/bind", this::bind);
        router.add(USER_API, "/client/user/wechat/info", this::info);
    }

    /** The WeChat account of unionid; with a token, only when the token is that account's. */
    private JSONObject account(String unionId, String accessToken) {
        JSONObject account = wechat.find("unionid", unionId);
        if (account == null) {
            return null;
        }
        if (accessToken != null && !accessToken.isEmpty() && !accessToken.equals(account.getString("accessToken"))) {
            return null;
        }
        return account;
    }

    void login(Req req) throws Exception {
        if (!req.has("unionid")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数unionid");
            return;
        }
        // the automatic log-in sends the saved union id without a token
        if (account(req.param("unionid"), req.param("access_token")) == null) {
            req.fail(Codes.SSO_GEN_TGT_FAILED, "微信授权失败");
            return;
        }
        JSONObject user = userTable.find("wechatUnionId", req.param("unionid"));
        if (user == null) {
            req.fail(WECHAT_NOT_BOUND, "该微信未绑定账号");
            return;
        }
        if (user.getBooleanValue("locked")) {
            req.fail(Codes.SSO_LOGIN_LOCKED, "登录失败次数过多，账户已被锁定");
            return;
        }
        sso.grant(req, user);
    }

    void validate(Req req) throws Exception {
        if (!req.has("unionid") || !req.has("access_token")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数unionid或access_token");
            return;
        }
        if (account(req.param("unionid"), req.param("access_token")) == null) {
            req.fail(WECHAT_INVALID, "微信授权失败");
            return;
        }
        if (userTable.find("wechatUnionId", req.param("unionid")) == null) {
            req.fail(WECHAT_NOT_BOUND, "该微信未绑定账号");
            return;
        }
        req.fail(ALREADY_BOUND, "该微信已绑定其他账号");
    }

    void bind(Req req) throws Exception {
        JSONObject user = users.byUid(req.uid());
        if (user == null) {
            req.fail(Codes.NOT_FOUND, "用户不存在");
            return;
        }
        if (!"1".equals(req.param("type"))) {
            user.remove("wechatUnionId");
            req.ok(null);
            return;
        }
        if (!req.has("unionid") || account(req.param("unionid"), null) == null) {
            req.fail(WECHAT_INVALID, "微信授权失败");
            return;
        }
        synchronized (userTable) {
            JSONObject other = userTable.find("wechatUnionId", req.param("unionid"));
            if (other != null && other != user) {
                req.fail(ALREADY_BOUND, "该微信已绑定其他账号");
                return;
            }
            user.put("wechatUnionId", req.param("unionid"));
        }
        req.ok(null);
    }

    void info(Req req) throws Exception {
        JSONObject user = users.byUid(req.uid());
        if (user == null) {
            req.fail(Codes.NOT_FOUND, "用户不存在");
            return;
        }
        JSONObject account = user.containsKey("wechatUnionId") ? wechat.find("unionid", user.getString("wechatUnionId")) : null;
        if (account == null) {
            req.fail(NONE_BOUND, "未绑定微信");
            return;
        }
        JSONObject data = new JSONObject();
        data.put("unionid", account.getString("unionid"));
        data.put("nickname", account.getString("nickname"));
        req.ok(data);
    }
}
