/*
 * Holds the current login state (user name, password, authed flag, auto-login flag, access token
 * and TGT) plus a session id and token, each the MD5 of a fresh random UUID. The static helpers
 * read the live instance through the IAuthMgr service registered in ContextMgr, so that service
 * must exist before they are called. Credential and auth setters are protected, so only
 * same-package code such as AuthMgr changes them, while the session id, token and TGT setters are
 * public.
 */
package com.up366.ismart.mine.logic.authlogin;

import com.up366.common.digest.MD5;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.common.logic.service.ContextMgr;

import java.util.UUID;

/**
 * 身份验证信息
 */
public class AuthInfo {

    /**
     * Reads the uuid from the manager's UserInfo, not from AuthInfo; after logout AuthMgr sets it
     * to NOT-LOGIN, so that is what this returns then.
     */
    public static String getUUID() {
        return ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
    }

    /**
     * Reports the flag of the manager's shared instance, which can differ from any other AuthInfo
     * object a caller has created.
     */
    public static boolean isAuth() {
        return ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed();
    }

    private String userName = "";                   //用户名
    private String password = "";                   //密码
    private boolean authed = false;                 //是否验证成功
    // 【注意】此属性为自动登录用，不是用来控制记住密码
    private boolean rememberPassword = true;        //是否记住密码
    private String accessToken = "";                //登录凭证
    /**
     * Random for each instance; AuthMgr overwrites it with another random value at start-up, so it
     * is never kept across restarts.
     */
    private String sessionId = MD5.md5(UUID.randomUUID().toString());
    private String token = MD5.md5(UUID.randomUUID().toString());
    //单点登录标示
    private String TGT = "";

    /**
     * Null becomes an empty string, so getUserName never returns null and isSame compares against
     * empty text instead.
     */
    protected void setUserName(String userName) {
        if (userName == null) {
            this.userName = "";
            return;
        }
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    protected void setPassword(String password) {
        if (password == null) {
            this.password = "";
            return;
        }
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    protected void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public boolean isAuthed() {
        return authed;
    }

    /**
     * Both fields must match case-sensitively; AuthMgr uses this to tell whether a login reply
     * still belongs to the credentials currently stored.
     */
    public boolean isSame(String username, String password) {
        return StringUtils.isEqualCaseSensitive(username, userName)
                && StringUtils.isEqualCaseSensitive(password, this.password);
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    protected void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public String getAccessToken() {
        return accessToken;
    }

    protected void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTGT() {
        return TGT;
    }

    public void setTGT(String tgt) {
        this.TGT = tgt;
    }
}
