// Stand-in for the app's server (not the real server): the CAS-like ticket flow that the app's
// ErrCodeHandle / ErrCodeHandleV2 drive.
//  - log-in (POST sso /v2/tickets-v2) answers -29 for a locked account and -31 on a terminal the
//    account is locked on (the user's lockedDevices holds its deviceId), else makes a TGT, sent
//    back as cookie CASTGC (Path=/<sso host>/) and in the answer (tgt, tgtFlag=1: the current
//    version then sends it as header u3t);
//  - POST sso /v1/serviceTicket with service=<url> and a TGT makes a one-time ST for the placeholder
//    host of that url;
//  - a client/ request on that host carrying ticket=ST-... opens a session there (cookie
//    JSESSIONID, Path=/<host>/); later requests carry the cookie.
package server.auth;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Req;
import server.store.Users;

import java.net.URI;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Sso {
    public static final String TGT_COOKIE = "CASTGC";
    public static final String SESSION_COOKIE = "JSESSIONID";
    public static final String TGT_HEADER = "u3t";
    /** Wrong passwords in a row before the account is locked (answer -29). */
    public static final int MAX_FAILED_LOGINS = 5;
    /** Log-in from a terminal the account is locked on: its deviceId is in the user's lockedDevices. */
    public static final int LOGIN_LOCKED_TERMINAL = -31;
    private static final long ST_LIFETIME_MS = 5 * 60 * 1000L;

    private static final class Ticket {
        final int uid;
        final String host;
        final long expires;

        Ticket(int uid, String host, long expires) {
            this.uid = uid;
            this.host = host;
            this.expires = expires;
        }
    }

    private final Users users;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> tgts = new ConcurrentHashMap<>();
    private final Map<String, Ticket> serviceTickets = new ConcurrentHashMap<>();
    private final Map<String, Ticket> sessions = new ConcurrentHashMap<>();

    public Sso(Users users) {
        this.users = users;
    }

    private String token(String prefix) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /**
     * POST /v2/tickets-v2: username, password (MD5 as the app sends it), deviceId (the terminal),
     * ut (native checksum, not checked).
     */
    public void login(Req req) throws Exception {
        if (!req.has("username") || !req.has("password")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数username或password");
            return;
        }
        JSONObject user = users.byAccount(req.param("username").trim());
        if (user == null) {
            req.fail(Codes.SSO_GEN_TGT_FAILED, "用户名或密码错误");
            return;
        }
        synchronized (user) {
            if (user.getBooleanValue("locked")) {
                req.fail(Codes.SSO_LOGIN_LOCKED, "登录失败次数过多，账户已被锁定");
                return;
            }
            JSONArray lockedDevices = user.getJSONArray("lockedDevices");
            if (lockedDevices != null && req.has("deviceId") && lockedDevices.contains(req.param("deviceId"))) {
                req.fail(LOGIN_LOCKED_TERMINAL, "账户在此设备上已被锁定");
                return;
            }
            String stored = user.getString("password");
            if (stored == null || !stored.equalsIgnoreCase(req.param("password").trim())) {
                int failed = user.getIntValue("failedLogins") + 1;
                user.put("failedLogins", failed);
                if (failed >= MAX_FAILED_LOGINS) {
                    user.put("locked", true);
                    req.fail(Codes.SSO_LOGIN_LOCKED, "登录失败次数过多，账户已被锁定");
                } else {
                    req.fail(Codes.SSO_GEN_TGT_FAILED, "用户名或密码错误");
                }
                return;
            }
            user.put("failedLogins", 0);
        }
        grant(req, user);
    }

    /** Log-in granted (-26): a new TGT for the user, as cookie CASTGC and in the answer. */
    public void grant(Req req, JSONObject user) throws Exception {
        int uid = Users.uid(user);
        String tgt = token("TGT-");
        tgts.put(tgt, uid);
        req.setCookie(TGT_COOKIE, tgt);
        JSONObject data = new JSONObject();
        data.put("uuid", String.valueOf(uid));
        data.put("uType", user.getIntValue("utype"));
        data.put("tgt", tgt);
        data.put("tgtFlag", 1);
        req.envelope(Codes.SSO_GEN_TGT_OK, "登录成功", data, 0);
    }

    /** POST /v1/serviceTicket: service=<full url>; TGT from header u3t or cookie CASTGC. */
    public void serviceTicket(Req req) throws Exception {
        if (!req.has("service")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数service");
            return;
        }
        String host = serviceHost(req.param("service"));
        if (host == null) {
            req.fail(Codes.PARAM_ERROR, "service参数错误");
            return;
        }
        Integer uid = tgtUid(req);
        if (uid == null) {
            req.fail(Codes.SSO_NO_TGT, "TGT不存在或已失效");
            return;
        }
        if (users.byUid(uid) == null || users.byUid(uid).getBooleanValue("locked")) {
            req.fail(Codes.SSO_GEN_ST_FAILED, "生成ST失败");
            return;
        }
        String st = token("ST-");
        serviceTickets.put(st, new Ticket(uid, host, System.currentTimeMillis() + ST_LIFETIME_MS));
        JSONObject data = new JSONObject();
        data.put("serverTicket", st);
        req.envelope(Codes.SSO_GEN_ST_OK, "生成ST成功", data, 0);
    }

    private Integer tgtUid(Req req) {
        String header = req.header(TGT_HEADER);
        if (header != null && tgts.containsKey(header.trim())) {
            return tgts.get(header.trim());
        }
        for (String value : req.cookies(TGT_COOKIE)) {
            Integer uid = tgts.get(value);
            if (uid != null) {
                return uid;
            }
        }
        return null;
    }

    /**
     * The gate in front of every client/ path. Answers -22 (bad ticket) or -21 (no session) itself
     * and returns false; on true, req.uid() is the signed-in user.
     */
    public boolean admit(Req req) throws Exception {
        String st = req.param("ticket");
        if (st != null && !st.isEmpty()) {
            Ticket t = serviceTickets.remove(st);
            if (t != null && t.host.equals(req.host()) && t.expires > System.currentTimeMillis()) {
                String session = token("");
                sessions.put(session, new Ticket(t.uid, req.host(), Long.MAX_VALUE));
                req.setCookie(SESSION_COOKIE, session);
                req.setUid(t.uid);
                return true;
            }
            Integer uid = sessionUid(req);
            if (uid != null) {
                req.setUid(uid);
                return true;
            }
            req.fail(Codes.SSO_VALID_ST_FAILED, "票据校验失败");
            return false;
        }
        Integer uid = sessionUid(req);
        if (uid != null) {
            req.setUid(uid);
            return true;
        }
        req.fail(Codes.SSO_NO_LOGIN, "未登录！");
        return false;
    }

    private Integer sessionUid(Req req) {
        for (String value : req.cookies(SESSION_COOKIE)) {
            Ticket s = sessions.get(value);
            if (s != null && s.host.equals(req.host())) {
                return s.uid;
            }
        }
        return null;
    }

    /**
     * The placeholder host a service url belongs to: for a rewritten url
     * (<base url>/school.eduapp.example/client/...) the first path segment, for an
     * original url (http://school.eduapp.example/client/...) its host.
     */
    static String serviceHost(String service) {
        try {
            URI uri = new URI(service.trim());
            String host = uri.getHost();
            if (host == null) {
                return null;
            }
            host = host.toLowerCase(Locale.ROOT);
            boolean local = host.equals("localhost") || host.matches("[0-9.]+") || host.startsWith("[");
            if (!local) {
                return host;
            }
            String path = uri.getPath();
            if (path == null || path.length() < 2) {
                return null;
            }
            String first = path.substring(1);
            int slash = first.indexOf('/');
            if (slash >= 0) {
                first = first.substring(0, slash);
            }
            return first.contains(".") ? first.toLowerCase(Locale.ROOT) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
