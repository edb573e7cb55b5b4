// Stand-in for the app's server (not the real server): accounts without a log-in, i.e. register,
// verification codes and finding back a password.
//  - codes: front/user/mobile/verify ([O] sendsmsV10, GET mobile) and .../verify_v2 ([N]) and
//    front/user/email/verify (email) send a code for registering an address that no account has;
//    front/user/security/sendverify ([O]) and .../sendverify_v2 ([N]) (type 1 email, 2 mobile) for
//    the account that has that address; user-api front/user/verify/send for a mobile that no
//    account has yet (an account without mobile binds it to unlock itself). Each code is a row of
//    table "verifycodes" {target, purpose, code, time, used}: the text message / mail is not sent,
//    the row is what the user would read.
//  - front/user/register-v2 (type 1 email / 2 mobile, password, rePassword, verifyCode, realname,
//    userType, reserved1 = student number): a new user whose account name is the address.
//  - front/user/security/verify (type, mobile/email, verifyCode; with username: the account
//    without mobile, which the mobile is then bound to): answers the key (data) that the password
//    is reset with; front/user/security/password/update-v2 (type 1/2 with the address, 3 with
//    username; verifyKey, password, rePassword) sets the password and unlocks the account (on
//    every terminal it was locked on too).
// A wrong input is answered with a positive code and its message, which the app shows.
package server.account;

import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Hosts;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;
import server.store.Users;

import java.security.SecureRandom;

public class AccountHandler {
    /** Answer codes of this area (positive: the app shows the message). */
    public static final int CODE_WRONG = 1;
    public static final int ADDRESS_TAKEN = 2;
    public static final int NO_ACCOUNT = 3;
    public static final int PASSWORDS_DIFFER = 4;
    public static final int KEY_INVALID = 5;

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final String[] USER_API = {"user-api.eduapp.example"};

    private final Table users;
    private final Users accounts;
    private final Table codes;
    private final SecureRandom random = new SecureRandom();

    public AccountHandler(DataStore store, Users accounts) {
        this.users = store.table("users");
        this.accounts = accounts;
        this.codes = store.table("verifycodes");
    }

    public void register(Router router) {
        router.add(Hosts.SCHOOL, "/front/user/mobile/verify", req -> sendRegisterCode(req, "mobile"));
        router.add(Hosts.SCHOOL, "/front/user/mobile/verify_v2", req -> sendRegisterCode(req, "mobile"));
        router.add(Hosts.SCHOOL, "/front/user/email/verify", req -> sendRegisterCode(req, "email"));
        router.add(Hosts.SCHOOL, "/front/user/register-v2", this::registerUser);
        router.add(Hosts.SCHOOL, "/front/user/security/sendverify", this::sendResetCode);
        router.add(Hosts.SCHOOL, "/front/user/security/sendverify_v2", this::sendResetCode);
        router.add(Hosts.SCHOOL, "/front/user/security/verify", this::checkCode);
        router.add(Hosts.SCHOOL, "/front/user/security/password/update-v2", this::updatePassword);
        router.add(USER_API, "/front/user/verify/send", req -> sendRegisterCode(req, "mobile"));
    }

    /** The latest unused code sent to that address for that purpose (null when none). */
    public JSONObject lastCode(String target, String purpose) {
        JSONObject last = null;
        for (JSONObject row : codes.findAll("target", target)) {
            if (purpose.equals(row.getString("purpose")) && !row.getBooleanValue("used")) {
                last = row;
            }
        }
        return last;
    }

    private String issue(String target, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject row = new JSONObject();
        row.put("target", target);
        row.put("purpose", purpose);
        row.put("code", code);
        row.put("time", System.currentTimeMillis());
        row.put("used", false);
        codes.add(row);
        return code;
    }

    /** Whether code is the last one sent to target for purpose and still fresh; it is used up. */
    private boolean consume(String target, String purpose, String code) {
        JSONObject row = lastCode(target, purpose);
        if (row == null || code == null || !row.getString("code").equals(code.trim())
                || System.currentTimeMillis() - row.getLongValue("time") > CODE_LIFETIME_MS) {
            return false;
        }
        row.put("used", true);
        return true;
    }

    /** The address of the request: "mobile" or "email" by type (1 email, else mobile). */
    private static String addressField(Req req) {
        return "1".equals(req.param("type")) ? "email" : "mobile";
    }

    void sendRegisterCode(Req req, String field) throws Exception {
        String address = req.param(field);
        if (address == null || address.trim().isEmpty()) {
            req.fail(Codes.PARAM_MISSING, "缺少参数" + field);
            return;
        }
        address = address.trim();
        if (users.find(field, address) != null) {
            req.fail(ADDRESS_TAKEN, "mobile".equals(field) ? "该手机号已被绑定" : "该邮箱已被绑定");
            return;
        }
        issue(address, "register");
        req.ok(null);
    }

    void registerUser(Req req) throws Exception {
        String field = addressField(req);
        String address = req.param(field);
        if (address == null || address.trim().isEmpty() || !req.has("password") || !req.has("verifyCode")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数");
            return;
        }
        address = address.trim();
        if (!req.param("password").equals(req.param("rePassword"))) {
            req.fail(PASSWORDS_DIFFER, "两次输入的密码不一致");
            return;
        }
        synchronized (users) {
            if (users.find(field, address) != null || users.find("username", address) != null) {
                req.fail(ADDRESS_TAKEN, "该账号已注册");
                return;
            }
            if (!consume(address, "register", req.param("verifyCode"))) {
                req.fail(CODE_WRONG, "验证码错误或已过期");
                return;
            }
            JSONObject user = new JSONObject();
            user.put("uid", users.nextId("uid", 10001));
            user.put("username", address);
            user.put("password", req.param("password"));
            user.put("utype", req.has("userType") ? Integer.parseInt(req.param("userType")) : 102);
            user.put("realname", req.param("realname"));
            user.put(field, address);
            if (req.has("reserved1")) {
                user.put("studentNo", req.param("reserved1"));
            }
            user.put("gender", 0);
            user.put("schoolType", 3);
            user.put("headPhoto", "");
            user.put("balance", 0.0);
            user.put("locked", false);
            users.add(user);
            JSONObject data = new JSONObject();
            data.put("uid", user.getIntValue("uid"));
            data.put("username", address);
            req.ok(data);
        }
    }

    void sendResetCode(Req req) throws Exception {
        String field = addressField(req);
        String address = req.param(field);
        if (address == null || address.trim().isEmpty()) {
            req.fail(Codes.PARAM_MISSING, "缺少参数" + field);
            return;
        }
        address = address.trim();
        if (users.find(field, address) == null) {
            req.fail(NO_ACCOUNT, "mobile".equals(field) ? "该手机号未绑定账号" : "该邮箱未绑定账号");
            return;
        }
        issue(address, "reset");
        req.ok(null);
    }

    void checkCode(Req req) throws Exception {
        String field = addressField(req);
        String address = req.param(field);
        if (address == null || address.trim().isEmpty() || !req.has("verifyCode")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数");
            return;
        }
        address = address.trim();
        JSONObject user;
        if (req.has("username")) {
            // an account without mobile: the code went to a mobile no account has
            user = accounts.byAccount(req.param("username").trim());
            if (user == null) {
                req.fail(NO_ACCOUNT, "账号不存在");
                return;
            }
            if (!consume(address, "register", req.param("verifyCode"))) {
                req.fail(CODE_WRONG, "验证码错误或已过期");
                return;
            }
            user.put(field, address);
        } else {
            user = users.find(field, address);
            if (user == null) {
                req.fail(NO_ACCOUNT, "该手机号未绑定账号");
                return;
            }
            if (!consume(address, "reset", req.param("verifyCode"))) {
                req.fail(CODE_WRONG, "验证码错误或已过期");
                return;
            }
        }
        String key = token();
        JSONObject row = new JSONObject();
        row.put("target", String.valueOf(Users.uid(user)));
        row.put("purpose", "reset-key");
        row.put("code", key);
        row.put("time", System.currentTimeMillis());
        row.put("used", false);
        codes.add(row);
        req.ok(key);
    }

    void updatePassword(Req req) throws Exception {
        String type = req.param("type");
        JSONObject user;
        if ("3".equals(type)) {
            user = req.has("username") ? accounts.byAccount(req.param("username").trim()) : null;
        } else {
            String field = addressField(req);
            user = req.has(field) ? users.find(field, req.param(field).trim()) : null;
        }
        if (user == null || !req.has("password")) {
            req.fail(NO_ACCOUNT, "账号不存在");
            return;
        }
        if (!req.param("password").equals(req.param("rePassword"))) {
            req.fail(PASSWORDS_DIFFER, "两次输入的密码不一致");
            return;
        }
        if (!consume(String.valueOf(Users.uid(user)), "reset-key", req.param("verifyKey"))) {
            req.fail(KEY_INVALID, "验证已失效，请重新获取验证码");
            return;
        }
        synchronized (user) {
            user.put("password", req.param("password"));
            user.put("locked", false);
            user.put("failedLogins", 0);
            user.remove("lockedDevices");
        }
        req.ok(null);
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
