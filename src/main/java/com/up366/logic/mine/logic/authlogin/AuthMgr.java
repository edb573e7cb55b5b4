/*
 * Keeps the signed-in account: a user name, a password digest and remember/authed flags held in an
 * AuthInfo mirrored to private shared preferences, plus a UserInfo loaded and saved through its
 * own class. Manual login, auto login and post-register login all end in doLoginSSO, which posts
 * the credentials and handles every outcome in onErrorResponse by the code the result carries.
 * Each outcome updates the shared authInfo and userInfo, may persist them, and announces itself
 * through EventBus. The loginMethod field, set before each request and read when the answer
 * arrives, decides whether success loads the profile from the web or posts AutoLoginSuccess.
 */
package com.up366.logic.mine.logic.authlogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.config.CommonConfigMethod;
import com.up366.logic.common.event_bus.AuthLoginFailed;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.AutoLoginSuccess;
import com.up366.logic.common.event_bus.SSOGenTgtSuccess;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.DialogUtil;
import com.up366.logic.mine.logic.personalinfo.IPersonalMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class AuthMgr implements IAuthMgr {
    //用户信息有两部分 一部分属于后台返回 一部分属于本地逻辑
    // authInfo属于本地逻辑 userInfo的数据属于后台返回
    private final AuthInfo authInfo = new AuthInfo();
    /**
     * Reassigned by each initUserInfo call, so a reference taken earlier from getUserInfo keeps
     * pointing at the old object.
     */
    private UserInfo userInfo;
    private static final String AUTH_SETTING_SECTION = "com.up366.ismart.auth";
    private static final String AUTH_SETTING_USER_NAME = "userName";
    private static final String AUTH_SETTING_ACCESS_TOKEN = "accessToken";
    private static final String AUTH_SETTING_ACCESS_TGT = "TGT";
    private static final String AUTH_SETTING_PASSWORD = "password";
    private static final String AUTH_SETTING_IS_AUTHED = "isAuthed";
    private static final String AUTH_SETTING_REMEMBER_PASSWORD = "rememberPassword";

    private static final int LoginMethodManually = 1; //手写密码登录
    private static final int LoginMethodAutoLogin = 2; //自动登录
    /**
     * Shared between the login entry points and the asynchronous callback, so a later login call
     * changes how an earlier request's success is handled.
     */
    private int loginMethod = LoginMethodManually;

    public AuthMgr(Context context) {
        // Order matters: initUserInfo reads the authed flag, so preferences must be loaded first.
        initAuthInfo(context);
        initUserInfo();
        // Only a remembered and still-authed account starts in auto-login mode; everything else
        // stays manual.
        if(authInfo.isRememberPassword() && authInfo.isAuthed()){
            loginMethod = LoginMethodAutoLogin;
        }
    }

    private void initAuthInfo(Context context) {
        SharedPreferences authSetting = context.getSharedPreferences(AUTH_SETTING_SECTION, Context.MODE_PRIVATE);
        authInfo.setUserName(authSetting.getString(AUTH_SETTING_USER_NAME, ""));
        // A stored value of exactly 32 lowercase hex characters is kept as a digest; anything
        // else, e.g. "abc123", is hashed once on load; an empty value stays empty.
        String password = authSetting.getString(AUTH_SETTING_PASSWORD, "");
        //早先保存的明文密码读入时换成摘要(MD5.md5Password 为32位小写十六进制)
        authInfo.setPassword(password.isEmpty() || password.matches("[0-9a-f]{32}") ? password : MD5.md5Password(password));
        authInfo.setAuthed(authSetting.getBoolean(AUTH_SETTING_IS_AUTHED, false));
        // Remember-password defaults to true when the key was never written.
        authInfo.setRememberPassword(authSetting.getBoolean(AUTH_SETTING_REMEMBER_PASSWORD, true));
    }

    public void initUserInfo() {
        userInfo = UserInfo.load();
        // With no authed session the cached user is reset to uid 0 and saved, so stale profile
        // data does not look signed in.
        if (!authInfo.isAuthed()) {
            userInfo.setUid(0);
            userInfo.save();
        }
    }

    private void saveAuthInfo() {
        Context context = GB.getCallBack().getContext();
        SharedPreferences setting = context.getSharedPreferences(AUTH_SETTING_SECTION, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = setting.edit();
        edit.putString(AUTH_SETTING_USER_NAME, authInfo.getUserName());
        edit.putString(AUTH_SETTING_PASSWORD, authInfo.getPassword());
        edit.putBoolean(AUTH_SETTING_IS_AUTHED, authInfo.isAuthed());
        edit.putBoolean(AUTH_SETTING_REMEMBER_PASSWORD, authInfo.isRememberPassword());
        // apply writes asynchronously; the in-memory authInfo is what the rest of this class
        // reads.
        edit.apply();
    }

    /**
     * Updates only the user-name key, leaving password and flags in preferences untouched.
     */
    public void saveUserNameByPersonInfoUserName(String userName){
        authInfo.setUserName(userName);
        Context context = GB.getCallBack().getContext();
        SharedPreferences setting = context.getSharedPreferences(AUTH_SETTING_SECTION, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = setting.edit();
        edit.putString(AUTH_SETTING_USER_NAME, userName);
        edit.apply();
    }

    private void syncPreferenceRememberPasswordValue(){
        Context context = GB.getCallBack().getContext();
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shp.edit();
        // Keeps the settings-screen auto-login checkbox in step with the remember-password flag
        // stored here.
        editor.putBoolean("pref_account_auto_login", authInfo.isRememberPassword());
        editor.apply();
    }

    /** 获取授权信息*/
    @Override
    public AuthInfo getAuthInfo(){
        return authInfo;
    }

    /** 获取用户信息*/
    @Override
    public UserInfo getUserInfo(){
        return userInfo;
    }

    /** 记住密码且已授权时使用保存的账号自动登录 */
    @Override
    public void autoLoginSSO() {
        // Nothing happens, and no event is posted, unless both flags are set.
        if (authInfo.isRememberPassword() && authInfo.isAuthed()) {
            loginMethod = LoginMethodAutoLogin;
            //使用保存的用户名和密码登录
            doLoginSSO(authInfo.getUserName(), authInfo.getPassword());
        }
    }

    @Override
    public void login(String userName, String password, boolean rememberPassword) {
        manuallyLogin(userName, password, rememberPassword);
    }

    @Override
    public void logout() {
        doLogout();
    }

    private void doLogout() {
        authInfo.setAuthed(false);
        saveAuthInfo();
        userInfo.setUid(0);
        userInfo.setUuid("NOT-LOGIN");
        // Cookies are cleared so the next request carries no old session.
        HttpMgrV10.clearCookies();
        ContextMgr.getService(IPersonalMgr.class).saveUserInfo(userInfo);
        //发出注销成功的消息通知
        EventBusUtils.post(new AuthLogout());
    }

    /** 手动登录*/
    private void manuallyLogin(String userName, String password, boolean rememberPassword) {
        loginMethod = LoginMethodManually;
        //保存的是发给服务器的密码摘要；登录页填入的记住的摘要原样使用
        String pass = authInfo.isSame(userName, password) ? password : MD5.md5Password(password);
        // A new user or a new password replaces the saved pair and drops the authed flag until the
        // server confirms.
        if (!authInfo.isSame(userName, pass)) {
            authInfo.setUserName(userName);
            authInfo.setPassword(pass);
            authInfo.setAuthed(false);
        }
        authInfo.setRememberPassword(rememberPassword);
        //同步复选框记住密码状态与授权类记住密码变量的值
        syncPreferenceRememberPasswordValue();
        // Saved before the request, so the remember choice survives even if login fails.
        saveAuthInfo();
        doLoginSSO(userName, pass);
    }

    /** 进行登录，password 为密码摘要(MD5.md5Password)*/
    private void doLoginSSO(final String userName, final String password) {
        // Without a network the call returns silently: no event, no state change.
        if (!NetworkStatus.isConnected())
            return;
        HttpMgrV10.postString("ticketsV2", new RequestCommon<String>() {
            String pass = password;
            String ut = StringUtils.getUt(userName + pass, 22);

            @Override
            public void initPostParams(Map<String, String> params) {
                params.put("username", userName);
                params.put("password", pass);
                params.put("ut", ut);
            }

            @Override
            public String hanleResponse(ErrInfo errInfo, String response) throws UnsupportedEncodingException {
                // Returns null; every outcome, success included, arrives through onErrorResponse
                // with its code.
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                // Compares against the current pair, so a reply for an account the user has since
                // switched away from cannot overwrite the newer state.
                if (!authInfo.isSame(userName, password)) // 用户已切换，丢弃此结果
                {
                    Logger.error("login result for user:" + userName + ", but auth user is:" + authInfo.getUserName() + ", this response was dropped");
                    return;
                }
                if (error.getCode() == ErrInfo.RESULT_SSO_GEN_TGT_OK) {//登录成功的情况
                    //设置缓存uuid和userType
                    IPersonalMgr personalMgr = ContextMgr.getService(IPersonalMgr.class);
                    // The success body is parsed as JSON for uuid and uType before the role check,
                    // which uses them.
                    JSONObject jsObj = JSON.parseObject(error.getResponse());
                    userInfo.setUuid(jsObj.getString("uuid"));
                    userInfo.setUtype(jsObj.getIntValue("uType"));
                    //区分登录身份
                    if (CommonConfigMethod.judgeCanLogin()){
                        authInfo.setAuthed(true);
                        if(loginMethod == LoginMethodManually){
                            personalMgr.loadPersonInfoFromWeb();
                        }else{
                            EventBusUtils.post(new AutoLoginSuccess());
                        }
                    }else{
                        IAuthMgr service = ContextMgr.getService(IAuthMgr.class);
                        authInfo.setAuthed(false);
                        userInfo.setUid(0);
                        userInfo.setUuid("NOT-LOGIN");
                        HttpMgrV10.clearCookies();
                        if(CommonConfigMethod.isTeacher()) {//学生登老师
                            EventBusUtils.post(new AuthLoginFailed(2));
                        }else{//老师登学生
                            EventBusUtils.post(new AuthLoginFailed(1));
                        }
                    }
                    // Both role branches persist their state and still post SSOGenTgtSuccess.
                    saveAuthInfo();
                    personalMgr.saveUserInfo(userInfo);
                    //发出SSO认证完成的event消息
                    EventBusUtils.post(new SSOGenTgtSuccess());
                } else if (error.getCode() == ErrInfo.RESULT_SSO_GEN_TGT_FAILED) {
                    UMeng.newEvent("login_failed");
                    // The failure branches change authed only in memory; it reaches preferences on
                    // the next saveAuthInfo call.
                    authInfo.setAuthed(false);
                    EventBusUtils.post(new AuthLoginFailed(error.getCode()));
                    Logger.error("doLoginSSO - error gen tgt error : " + error.toString());
                } else if (error.getCode() == ErrInfo.RESULT_V10_OK) {
                    UMeng.newEvent("login_failed");
                    authInfo.setAuthed(false);
                    // This code arrives without a ticket and is reported to listeners as -2.
                    EventBusUtils.post(new AuthLoginFailed(-2));
                    Logger.error("doLoginSSO - error gen tgt error : " + error.toString());
                } else if (error.getCode() == ErrInfo.RESULT_SSO_LOGIN_LOCKED) {
                    UMeng.newEvent("login_failed");
                    authInfo.setAuthed(false);
                    EventBusUtils.post(new AuthLoginFailed(error.getCode()));
                    // logout also persists the unauthed state, clears cookies and posts AuthLogout
                    // after AuthLoginFailed.
                    logout();
                    DialogUtil.showGlobalDialog("登录失败次数过多，账户已被锁定");
                    Logger.error("doLoginSSO - error gen tgt error : " + error.toString());
                } else {
                    authInfo.setAuthed(false);
                    Logger.error("doLoginSSO - error unknown error : " + error.toString());
                    //所有错误信息错误event统一提交
                    EventBusUtils.post(new AuthLoginFailed(error.getCode()));
                }
            }
        });
    }

    @Override
    public void autoLoginAfterRegister(String userName, String password, String studentName){
        // Manual mode makes a successful reply load the profile from the web.
        loginMethod = LoginMethodManually;
        authInfo.setUserName(userName);
        authInfo.setRememberPassword(true);
        authInfo.setPassword(MD5.md5Password(password));
        // Marked authed before the server answers; any failure code in the callback clears it
        // again.
        authInfo.setAuthed(true);
        userInfo.setRealname(studentName);
        doLoginSSO(userName, authInfo.getPassword());
    }

}
