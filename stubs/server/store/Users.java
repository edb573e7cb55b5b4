// Stand-in for the app's server (not the real server): the users table (data/users.json). A row:
// uid, username, password (the text the app sends, MD5.md5Password), utype (102 student,
// 101 teacher), realname, email, mobile, gender, organId/organName, classId/className/classCode,
// schoolType, birthYear/Month/Day, headPhoto, locked, balance.
package server.store;

import com.alibaba.fastjson.JSONObject;

public class Users {
    private final Table table;

    public Users(DataStore store) {
        this.table = store.table("users");
    }

    public JSONObject byUid(int uid) {
        return table.find("uid", uid);
    }

    /** The account name may be the user name, the mobile number or the e-mail address. */
    public JSONObject byAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        JSONObject u = table.find("username", account);
        if (u == null) {
            u = table.find("mobile", account);
        }
        if (u == null) {
            u = table.find("email", account);
        }
        return u;
    }

    public static int uid(JSONObject user) {
        return user.getIntValue("uid");
    }
}
