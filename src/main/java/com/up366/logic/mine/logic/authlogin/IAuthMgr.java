/*
 * Declares the login service that other code looks up through ContextMgr. It gives access to the
 * shared AuthInfo and UserInfo and covers manual, automatic and post-registration login, logout,
 * and updating the stored user name. All methods return void, and AuthMgr reports login results
 * later as event-bus events.
 */
package com.up366.logic.mine.logic.authlogin;

import com.up366.logic.mine.logic.personalinfo.UserInfo;

public interface IAuthMgr {
    /**
     * 获取登录授权信息
     * @return AuthInfo 登录授权信息
     */
    AuthInfo getAuthInfo();

    UserInfo getUserInfo();

    /**
     * 用于初始化用户信息
     */
    void initUserInfo();
    /**
     * 用于自动登录
     */
    void autoLoginSSO();

    /**
     * 注册成功后的自动登录
     * */
    void autoLoginAfterRegister(String userName, String password, String studentName);

    /**
     * 手动登录 使用TicketV2 login
     * @param userName 用户名
     * @param password 密码
     * @param rememberPassword 记住密码
     */
    void login(String userName, String password, boolean rememberPassword);

    void logout();

    /**
     * 在实时保存个人信息时 更新用户名
     * @param userName 用户名
     */
    void saveUserNameByPersonInfoUserName(String userName);
}
