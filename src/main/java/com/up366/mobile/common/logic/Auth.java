/*
 * Holds the process-wide login state in static fields, plus a cache of Manager objects keyed by
 * uid. init restores uid, the auth flag and UserInfo from the "auth-info" and "user-info"
 * preferences and may start a login through AuthMgr. loginSuccess writes that state, and logout
 * resets it and clears cookies and the HTTP cache. cur() returns the Manager for the current uid,
 * so once uid changes, later callers get a different Manager.
 */
package com.up366.mobile.common.logic;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.common.compat.V3DBCompat;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.AutoLoginFailed;
import com.up366.mobile.common.helper.ThirdPlatformHelper;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.logic.common.utils.PreferenceUtils;

public class Auth {
    /**
     * Managers are never removed, so after logout cur() returns the Manager for uid 0 while
     * earlier ones stay cached.
     */
    private static SparseArray<Manager> mgrMap = new SparseArray<>();
    private static AuthMgr authMgr;
    private static UserInfo userInfo = new UserInfo();
    private static boolean auth;
    private static int uid;

    public static Manager cur() {
        // The first check avoids locking on every call. The second check, inside the lock, stops
        // two threads from both creating a Manager for the same uid.
        if (mgrMap.get(uid) == null) {
            Logger.info("TAG - 2018/6/22 - Auth - cur - get manager");
            synchronized (Manager.class) {
                if (mgrMap.get(uid) == null) {
                    Logger.info("TAG - 2018/6/22 - Auth - cur - create begin");
                    mgrMap.put(uid, new Manager(uid));
                    Logger.info("TAG - 2018/6/22 - Auth - cur - create end");
                }
            }
        }
        return mgrMap.get(uid);
    }

    public static boolean isAuth() {
        return auth;
    }

    /**
     * Created lazily on first call, without a lock.
     */
    public static AuthMgr mgr() {
        if (authMgr != null) {
            return authMgr;
        }
        authMgr = new AuthMgr();
        return authMgr;
    }


    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static int UID() {
        return uid;
    }

    public static void logout() {
        uid = 0;
        auth = false;
        // Resets the existing UserInfo in place to a uid 0 placeholder instead of replacing the
        // object.
        userInfo.initWithJSONStr("{\"uid\":0,\"schoolType\":3}");
        PreferenceUtils.putText("auth-info", "");
        PreferenceUtils.putText("user-info", "");
        HttpUtilsUp.clearCookies();
        HttpUtilsUp.clearHttpCache();
        ThirdPlatformHelper.updateConfig();
        EventBusUtilsUp.post(new AuthLoginout());
    }

    public static void loginSuccess(@Nullable String userName, @Nullable String password, @Nullable String userId, UserInfo userinfo) {
        Auth.uid = userinfo.getUid();
        Auth.userInfo = userinfo;
        Auth.auth = true;
        userName = userName == null ? "" : userName;
        password = password == null ? "" : password;
        userId = userId == null ? "" : userId;
        // "auth-info" holds uid, name, password, flag and id separated by newlines. Uid 7, name
        // "a" and no password or id give "7\na\n\ntrue\n", which init splits into four fields
        // because split drops trailing empty strings.
        PreferenceUtils.putText("auth-info", Auth.uid + "\n" + userName + "\n" + password + "\n" + Auth.auth + "\n" + userId);
    }

    public static void init(boolean autoLogin) {
        // migrate the legacy "UserAuthInfo" preference
        {
            // The legacy value is cleared synchronously before conversion, so the migration runs
            // only once. It writes only four fields, with no id.
            String userAuthInfo = PreferenceUtils.getText("UserAuthInfo", "");
            if (!StringUtils.isEmptyOrNull(userAuthInfo)) {
                PreferenceUtils.putTextSync("UserAuthInfo", "");
                JSONObject obj = JSON.parseObject(userAuthInfo);
                JSONObject userInfo = obj.getJSONObject("userInfo");
                PreferenceUtils.putTextSync("auth-info", userInfo.getIntValue("uid") + "\n"
                        + obj.getString("userName") + "\n"
                        + obj.getString("md5password") + "\n"
                        + obj.getBooleanValue("authed"));
                PreferenceUtils.putTextSync("user-info", userInfo.toJSONString());
            }
        }

        String info = PreferenceUtils.getText("auth-info", "");
        if (StringUtils.isEmptyOrNull(info)) {
            uid = 0;
            auth = false;
            return;
        } else {
            // Index 3 must exist; a fifth field is read only when present, as in the example at
            // loginSuccess.
            String[] args = info.split("\n");
            uid = Integer.valueOf(args[0]);
            auth = Boolean.parseBoolean(args[3]);
            String userName = args[1];
            String password = args[2];
            String id = null;
            if (args.length > 4) {
                id = args[4];
            }

            // A stored uid of 0 never counts as logged in. If a name and password were saved, a
            // login is started with the flag true.
            if (uid == 0) {
                auth = false;
                if (!StringUtils.isEmptyOrNull(userName) && !StringUtils.isEmptyOrNull(password)) {
                    Logger.error("TAG - 2018/7/10 - Auth - init - 自动手动登录 username:" + userName);
                    Auth.mgr().doLogin(userName, password, true);
                }
            } else if (auth) {
                String sUserInfo = PreferenceUtils.getText("user-info", "");
                // User info is restored only when the stored flag is true.
                userInfo = new UserInfo(sUserInfo);

                if (autoLogin && !StringUtils.isEmptyOrNull(userName) && !StringUtils.isEmptyOrNull(password)) {
                    Auth.mgr().doLogin(userName, password, false);
                } else if (autoLogin && !StringUtils.isEmptyOrNull(id)) {
                    // The stored id is used only when no name and password were saved.
                    Auth.mgr().doLoginWithWechat(id, "", false);
                }
            }
        }
        // v3 database compatibility
        V3DBCompat compat = new V3DBCompat();
        // Reached only when "auth-info" was non-empty, because an empty value returns early above.
        compat.compat();
    }

    public static void autoLogin() {
        init(true);
        // Checks the flag as init left it. With no stored credentials auth stays false and
        // AutoLoginFailed is posted with code -2.
        if (!Auth.isAuth()) {
            EventBusUtilsUp.post(new AutoLoginFailed(-2, "自动登录失败"));
        }
    }
}
