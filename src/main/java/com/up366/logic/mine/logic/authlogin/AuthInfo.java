/*
 * Holds the locally kept login state: user name, password, whether the account is authorised and
 * whether the password is remembered. AuthMgr fills it from stored settings, updates it during
 * login and logout, and writes it back. The static helpers read live values through the IAuthMgr
 * service registered in ContextMgr, not from any particular instance.
 */
package com.up366.logic.mine.logic.authlogin;

import com.up366.common.StringUtils;
import com.up366.logic.common.logic.service.ContextMgr;

/** 登录授权信息*/
public class AuthInfo {
    /** 用户名*/
    private String userName = "";
    /** 保存的密码*/
    private String password = "";
    /** 是否已授权*/
    private boolean authed = false;
    /** 记住密码标志 */
    private boolean rememberPassword = true;


    /**
     * 获取UID 直接从AuthMgr获取
     * @return int 0-未登录 非0已经登录
     */
    static public int getUID() {
        // Reads the manager's UserInfo, which AuthMgr resets to uid 0 whenever the account is not
        // authorised, so 0 means logged out.
        return ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid();
    }

    /**
     * 获取uuid 直接从AuthMgr获取
     * @return String uuid
     */
    static public String getUUID() {
        return ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
    }

    /**
     * 是否已经登录认证 直接从AuthMgr获取
     * @return true-已经登录认证 false-未登录认证
     */
    static public boolean isAuth() {
        return ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed();
    }

    public String getUserName() {
        return userName;
    }
    protected void setUserName(String userName) {
        // Null is stored as an empty string, so getUserName never returns null and isSame always
        // compares against a non-null value.
        if (userName == null) {
            this.userName = "";
        } else {
            this.userName = userName;
        }
    }

    public String getPassword() {
        return password;
    }
    protected void setPassword(String password) {
        if (password == null) {
            this.password = "";
        } else {
            this.password = password;
        }
    }

    public boolean isAuthed() {
        return authed;
    }
    void setAuthed(boolean authed) {
        this.authed = authed;
    }

    /**
     * 判断传入的用户名和密码是否都是一致的
     * @param userName 用户名
     * @param password 密码
     * @return true 一致 false不一致
     */
    boolean isSame(String userName, String password) {
        // Both values must match exactly, case included. AuthMgr uses this to tell whether a login
        // response still belongs to the current account.
        return StringUtils.isEqualCaseSensitive(userName, this.userName)
                && StringUtils.isEqualCaseSensitive(password, this.password);
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }
    void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }
}
