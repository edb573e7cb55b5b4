/*
 * Manages login for the app. At construction it loads saved credentials and flags from a private
 * SharedPreferences section. SSO login then posts the user name and password to the tickets
 * endpoint, and state is written back after each change. A reply with code -26 marks the shared
 * AuthInfo as authed, stores the TGT and asks IPersonalMgr to load the profile from the web, while
 * other replies post AuthLoginFailed on the event bus. Logout clears the authed flag, cookies and
 * user id, then posts AuthLogout.
 */
package com.up366.ismart.mine.logic.authlogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.igexin.sdk.PushManager;
import com.up366.common.digest.MD5;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.CustomCookiesManager;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.event_bus.AuthLoginFailed;
import com.up366.ismart.common.event_bus.AuthLogout;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.mine.logic.interal.IIntegralRuleMgr;
import com.up366.ismart.mine.logic.personalinfo.IPersonalMgr;
import com.up366.ismart.mine.logic.personalinfo.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.UUID;

public class AuthMgr implements IAuthMgr {
    /**
     * One instance for the manager's lifetime; it is changed in place, so everyone holding
     * getAuthInfo's result sees every update.
     */
    private final AuthInfo authInfo;
    /**
     * Preference file and keys shared by initAuthInfo and saveAuthInfo; renaming a key makes the
     * next load fall back to its default.
     */
    private static final String AUTH_SETTING_SECTION = "com.up366.ismart.auth";
    private static final String AUTH_SETTING_USER_NAME = "userName";
    private static final String AUTH_SETTING_PASSWORD = "password";
    private static final String AUTH_SETTING_IS_AUTHED = "isAuthed";
    private static final String AUTH_SETTING_REMEMBER_PASSWORD = "rememberPassword";
    private static final String AUTH_SETTING_ACCESS_TOKEN = "accessToken";
    private static final String AUTH_SETTING_ACCESS_TGT = "TGT";

    /**
     * Set to auto-login at construction when the saved state allows it; manual login and
     * registration set it back to manual.
     */
    private static final int LoginMethodAutoLogin = 2;
    private static final int LoginMethodManually = 1;
    private int loginMethod = LoginMethodManually;

    /**
     * Replaced by initStudentInfo's background task when authed, so right after construction it
     * can still be the blank object created here.
     */
    private UserInfo userInfo;

    /**
     * Order matters: credentials must be loaded before initStudentInfo and the auto-login check
     * read the authed flag.
     */
    public AuthMgr(Context context) {
        this.authInfo = new AuthInfo();
        userInfo = new UserInfo();
        initAuthInfo(context);
        initStudentInfo();
        if (authInfo.isRememberPassword() && authInfo.isAuthed()) {
            loginMethod = LoginMethodAutoLogin;
        }
    }

    private void initAuthInfo(Context context) {
        // On first launch the defaults apply: empty strings, not authed and remember-password on,
        // so auto-login still stays off because authed is false.
        SharedPreferences authSetting = context.getSharedPreferences(
                AUTH_SETTING_SECTION, Context.MODE_PRIVATE);
        this.authInfo.setUserName(authSetting.getString(AUTH_SETTING_USER_NAME, ""));
        this.authInfo.setPassword(authSetting.getString(AUTH_SETTING_PASSWORD, ""));
        this.authInfo.setAuthed(authSetting.getBoolean(AUTH_SETTING_IS_AUTHED, false));
        this.authInfo.setRememberPassword(authSetting.getBoolean(AUTH_SETTING_REMEMBER_PASSWORD, true));
        this.authInfo.setAccessToken(authSetting.getString(AUTH_SETTING_ACCESS_TOKEN, ""));
        this.authInfo.setTGT(authSetting.getString(AUTH_SETTING_ACCESS_TGT, ""));

        // The session id is regenerated on every start rather than restored from preferences.
        authInfo.setSessionId(MD5.md5(UUID.randomUUID().toString()));
    }

    @Override
    public void initStudentInfo() {
        // Runs on a global task, not the caller's thread. When not authed it saves a uid-0 record
        // so stored profile data matches the logged-out state; otherwise it swaps in the saved
        // profile.
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                if (!authInfo.isAuthed()) {
                    userInfo.setUid(0);
                    ContextMgr.getService(IPersonalMgr.class).saveUserInfo(userInfo);
                } else {
                    userInfo = ContextMgr.getService(IPersonalMgr.class).loadUserInfo();
                }
            }
        });
    }

    /**
     * Uses apply, so the write happens asynchronously. It is called after each state change, so a
     * restart loads the latest credentials, TGT and flags.
     */
    private void saveAuthInfo() {
        SharedPreferences setting = Up366Application.getGlobalContext().getSharedPreferences(
                AUTH_SETTING_SECTION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(AUTH_SETTING_USER_NAME, authInfo.getUserName());
        editor.putString(AUTH_SETTING_PASSWORD, authInfo.getPassword());
        editor.putBoolean(AUTH_SETTING_IS_AUTHED, authInfo.isAuthed());
        editor.putBoolean(AUTH_SETTING_REMEMBER_PASSWORD, authInfo.isRememberPassword());
        editor.putString(AUTH_SETTING_ACCESS_TOKEN, authInfo.getAccessToken());
        editor.putString(AUTH_SETTING_ACCESS_TGT, authInfo.getTGT());
        editor.apply();

    }

    /**
     * Mirrors the remember-password flag into pref_account_auto_login in the default preferences,
     * so code reading that file sees the same value.
     */
    private void syncPreferenceRememberPasswordValue() {
        Context context = Up366Application.getGlobalContext();
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shp.edit();
        editor.putBoolean("pref_account_auto_login",
                authInfo.isRememberPassword());
        editor.apply();
    }


    @Override
    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void autoLogin() {
        if (authInfo.isRememberPassword() && authInfo.isAuthed()) {
            Logger.info("调用旧版自动登录。。。。。");
        }
    }

    @Override
    public void autoLoginSSO() {
        // Reuses the stored credentials, and sends nothing unless the user chose remember-password
        // and was authed at the last load or change.
        if (authInfo.isRememberPassword() && authInfo.isAuthed()) {
            doLoginSSO(authInfo.getUserName(), authInfo.getPassword());
        }
    }

    @Override
    public void login(String username, String pwd, boolean rememberPwd) {
        manuallyLogin(username, pwd, rememberPwd);
    }

    @Override
    public void logout() {
        doLogout();
    }

    private void doLogout() {
        // Only the authed flag is cleared; the user name and password stay saved for the next
        // manual login.
        authInfo.setAuthed(false);
        saveAuthInfo();

        userInfo.setUid(0);
        // uid 0 and the NOT-LOGIN uuid mark the logged-out user, and AuthInfo.getUUID returns this
        // value afterwards.
        userInfo.setUuid("NOT-LOGIN");
        CustomCookiesManager.clearCookies();
        ContextMgr.getService(IPersonalMgr.class).saveUserInfo(userInfo);

        // Posted last, so listeners already see the cleared flag, cookies and user record.
        EventBusUtils.post(new AuthLogout());
    }

    private void manuallyLogin(String username, String pwd, boolean rememberPwd) {
        loginMethod = LoginMethodManually;
        // Authed survives only when the same credentials are typed again. New credentials replace
        // the stored ones and clear authed until a -26 reply arrives.
        if (!authInfo.isSame(username, pwd)) {
            authInfo.setUserName(username);
            authInfo.setPassword(pwd);
            authInfo.setAuthed(false);
        }
        authInfo.setRememberPassword(rememberPwd);
        // Saved before the request, so the typed credentials persist even if the request fails or
        // is never sent.
        syncPreferenceRememberPasswordValue();
        saveAuthInfo();
        doLoginSSO(username, pwd);
    }

    private void doLogin(final String username, final String password) {
        UMeng.newEvent("login");

        if (NetworkStatus.isConnected()) {
            HttpMgrV10.postString("loginV10", new RequestCommon<String>() {
                @Override
                public void initPostParams(Map<String, String> params) {
                    params.put("username", username);
                    params.put("password", password);
                    params.put("appid", "2");
                    params.put("clientid", PushManager.getInstance().getClientid(Up366Application.getGlobalContext()));

                }

                @Override
                public String hanleResponse(ErrInfo errInfo, String data) {

                    if (!authInfo.isSame(username, password)) {
                        Logger.error("login result for user:" + username + ", but auth user is:" +
                                authInfo.getUserName() + ", this response was dropped");
                        return null;
                    } else {
                        authInfo.setAuthed(true);

                        userInfo.setUsername(username);
                        saveAuthInfo();
                        ContextMgr.getService(IPersonalMgr.class).loadPersonInfoFromWeb();
                    }
                    return null;
                }

                @Override
                public void onErrorResponse(ErrInfo error) {

                    if (error.getCode() == -1) {
                        UMeng.newEvent("login_failed");
                        authInfo.setAuthed(false);
                        EventBusUtils.post(new AuthLoginFailed(error.getCode()));
                    } else if (LoginMethodManually == loginMethod) {
                        //发送登陆失败原因
                        EventBusUtils.post(new AuthLoginFailed(error.getCode()));
                    }
                }
            });
        }
    }

    private void doLoginSSO(final String username, final String password) {
        // With no connection nothing is sent and no failure event is posted, so listeners receive
        // no result at all.
        if (NetworkStatus.isConnected()) {
            HttpMgrV10.postString("tickets", new RequestCommon<String>() {
                @Override
                public void initPostParams(Map<String, String> params) {
                    params.put("username", username);
                    params.put("password", password);
                }

                @Override
                public String hanleResponse(ErrInfo errInfo, String data) throws UnsupportedEncodingException {
                    // This path does nothing; the ticket result is handled in onErrorResponse
                    // below.
                    return null;
                }

                @Override
                public void onErrorResponse(ErrInfo error) {
                    // Drops replies whose credentials no longer match. For example, if user A's
                    // reply arrives after user B was entered, it cannot mark B as authed.
                    if (!authInfo.isSame(username, password)) {
                        Logger.error("login result for user:" + username + ", but auth user is:" +
                                authInfo.getUserName() + ", this response was dropped");
                        return;
                    } else {
                        // Code -26 is handled as success: the response body becomes the TGT, the
                        // user is marked authed and saved, and the profile reload starts.
                        if (error.getCode() == -26) {
                            String response = error.getResponse();
                            authInfo.setTGT(response);
                            authInfo.setAuthed(true);
                            saveAuthInfo();
                            ContextMgr.getService(IPersonalMgr.class).loadPersonInfoFromWeb();
                        } else if (error.getCode() == -27) {
                            UMeng.newEvent("login_failed");
                            authInfo.setAuthed(false);
                            EventBusUtils.post(new AuthLoginFailed(error.getCode()));
                        } else {
                            //发送登陆失败原因
                            EventBusUtils.post(new AuthLoginFailed(error.getCode()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike manual login, this does not update pref_account_auto_login in the default
     * preferences.
     */
    @Override
    public void setRememberPassword(boolean rememberPwd) {
        authInfo.setRememberPassword(rememberPwd);
        saveAuthInfo();
    }

    @Override
    public void autoLoginAfterRegister(String username, String pwd, String nickname) {
        loginMethod = LoginMethodManually;
        authInfo.setUserName(username);
        authInfo.setRememberPassword(true);
        authInfo.setPassword(pwd);
        authInfo.setAuthed(true);
        userInfo.setRealname(nickname);
        autoLoginSSO();
    }


    /**
     * Always throws IllegalStateException, so no caller can complete a class change through this
     * manager.
     */
    @Override
    public void changeClass(String schoolCode, String classCode) {
        throw new IllegalStateException("没有改变班级的方法，用户没有班级。。。。");
    }


    private void checkThreeDayLogin() {
        String nd = PreferenceUtils.getString("ctdr_" + userInfo.getUuid(), "");
        if (nd.length() > 30) {
            nd = nd.substring(10);
        }
        int day = TimeUtils.getCurDay();
        String days = day + "";
        if (!nd.contains(days)) {
            nd = nd + "," + TimeUtils.getCurDay();
            PreferenceUtils.putString("ctdr_" + userInfo.getUuid(), nd);
            if (nd.contains((day - 1) + "") && (nd.contains((day - 2) + ""))) {
                ContextMgr.getService(IIntegralRuleMgr.class).saveIntegralLog("010004");
            } else {
                ContextMgr.getService(IIntegralRuleMgr.class).saveIntegralLog("010001");
            }
        }
    }

}
