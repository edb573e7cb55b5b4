/*
 * Service contract for login state, registered in ContextMgr and looked up by AuthInfo's static
 * helpers, and implemented by AuthMgr. Callers read shared state through getAuthInfo and
 * getUserInfo and start logins whose results arrive later, with failures posted as AuthLoginFailed
 * events rather than returned.
 */
package com.up366.ismart.mine.logic.authlogin;

import com.up366.ismart.mine.logic.personalinfo.UserInfo;

public interface IAuthMgr {
    /**
     * 获取身份验证信息
     *
     * @return authinfo
     */
    AuthInfo getAuthInfo();

    /**
     * 用户信息
     */
    UserInfo getUserInfo();

    /**
     * 初始化 学生信息
     */
    void initStudentInfo();

    /**
     * 旧版自动登录
     */
    void autoLogin();

    /**
     * 注册后自动登录
     *
     * @param username
     * @param pwd      密码
     * @param nickname 真实姓名
     */
    void autoLoginAfterRegister(String username, String pwd, String nickname);

    /**
     * 利用存储的用户名密码登录
     */
    void autoLoginSSO();

    /**
     * 用户手动输入登录(使用SSO单点登录)(也就是登录界面, 非自动登录)
     *
     * @param username
     * @param pwd
     * @param rememberPwd，是否记住密码
     */
    void login(String username, String pwd, boolean rememberPwd);

    /**
     * 用户手动登出
     */
    void logout();

    /**
     * 设置记住密码选项
     */
    void setRememberPassword(boolean rememberPassword);

    /**
     * 用户转班
     *
     * @param schoolCode
     * @param classCode
     */
    void changeClass(String schoolCode, String classCode);


}
