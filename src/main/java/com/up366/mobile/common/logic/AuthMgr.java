/*
 * Sends each log-in, binding and password request through HttpUtilsUp.post as an anonymous
 * RequestParams, whose initParams fills the form and whose onResponse hands the result on. Both
 * log-in paths meet in onTicketResponse, which either reports a failure or moves on to
 * fetchUserInfo. Only a user info with a non-zero uid records the log-in and posts the success
 * events, after which the platform config is fetched and uploadClientId is called. The reset calls
 * relay the response to the caller's callback, except that the no-mobile flow keeps one key
 * between its check and reset calls.
 */
package com.up366.mobile.common.logic;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.mobile.common.dialog.LoginAccountLockDialog;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.AutoLoginFailed;
import com.up366.mobile.common.event.AutoLoginSuccess;
import com.up366.mobile.common.helper.ThirdPlatformHelper;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.user.UserInfo;

import java.util.Map;

/**
 * Log-in of the current version (single sign-on): the account and the MD5 of the password (or a
 * WeChat union id) are sent for a ticket; the answer -26 means the ticket was granted, and the
 * user's info is then fetched before the log-in counts (Auth.loginSuccess, AuthLoginSuccess).
 * A manual log-in reports failures with AuthLoginFailed, an automatic one (with the saved,
 * already hashed password) with AutoLoginFailed. Also the WeChat binding and the verification
 * codes and password reset of a locked account.
 */
public class AuthMgr {
    private static final String URL_TICKETS = "https://sso.edu-portal.example/v2/tickets-v2";
    private static final String URL_TICKETS_WECHAT = "https://sso.edu-portal.example/v2/weChat/validate";
    private static final String URL_VALIDATE_WECHAT = "https://sso.edu-portal.example/v2/weChat/validate-v2";
    private static final String URL_CURRENT_USER = "https://school.edu-portal.example/client/user/currentuser";
    private static final String URL_PLATFORM_INFO = HttpMgrUtils.getPlatformInfo;
    private static final String URL_BIND_WECHAT = HttpMgrUtils.BIND_WECHAT;
    private static final String URL_WECHAT_INFO = HttpMgrUtils.GET_WECHAT_INFO;
    private static final String URL_VERIFY_SEND = HttpMgrUtils.VERIFY_SEND;
    private static final String URL_SEND_VERIFY = HttpMgrUtils.getForgetpwdSendVerify;
    private static final String URL_CHECK_CODE = HttpMgrUtils.getForgetpwdCheckcode;
    private static final String URL_UPDATE_PWD = HttpMgrUtils.getForgetpwdUpdatePwd;

    /**
     * The key the server gave for the last code checked for an account without a mobile; the
     * password of that account is reset with it.
     */
    private String noMobileVerifyKey;

    /**
     * @param md5Password the password as it leaves the app (MD5.md5Password), as typed or saved
     * @param manual      true when the user logs in (or the app logs in for the user right after a
     *                    password reset), false for the automatic log-in with the saved account
     */
    public void doLogin(final String userName, final String md5Password, final boolean manual) {
        // The answer goes unchanged to onTicketResponse together with the account and hash, so
        // that a granted ticket can be followed by the user-info request and then saved by
        // Auth.loginSuccess.
        HttpUtilsUp.post(new RequestParams<Object>(URL_TICKETS) {
            @Override
            public void initParams(Map<String, Object> params) {
                String deviceId = GB.getCallBack().getUniqueDeviceId();
                params.put("username", userName);
                params.put("password", md5Password);
                params.put("deviceId", deviceId);
                // ut is derived from the account joined with the hash, plus the device id; e.g.
                // account abc with hash h gives getUtV2("abch", deviceId). The same device id goes
                // out as deviceId, so both come from the single lookup above.
                params.put("ut", StringUtils.getUtV2(userName + md5Password, deviceId));
            }

            @Override
            public void onResponse(Response response, Object result) {
                onTicketResponse(response, manual, userName, md5Password, null);
            }
        });
    }

    /**
     * Log-in with the union id of a WeChat account bound to a user (-32: no user is bound to it).
     */
    public void doLoginWithWechat(final String unionId, final String accessToken, final boolean manual) {
        // No account or password is known on this path, so onTicketResponse gets nulls for them
        // and the union id instead; Auth.loginSuccess later receives the same mix.
        HttpUtilsUp.post(new RequestParams<Object>(URL_TICKETS_WECHAT) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("unionid", unionId);
                params.put("access_token", accessToken);
                params.put("deviceId", GB.getCallBack().getUniqueDeviceId());
            }

            @Override
            public void onResponse(Response response, Object result) {
                onTicketResponse(response, manual, null, null, unionId);
            }
        });
    }

    private void onTicketResponse(Response response, boolean manual, String userName, String md5Password, String unionId) {
        switch (response.getCode()) {
            // Only a granted ticket leads on; every other branch ends in loginFailed, so each
            // ticket answer is followed by either one failure event or the user-info request.
            case Response.RESULT_SSO_GEN_TGT_OK:
                fetchUserInfo(manual, userName, md5Password, unionId);
                break;
            case Response.RESULT_SSO_LOGIN_LOCKED:
                // The lock dialog is shown in addition to the failure event, so a waiting screen
                // still clears its progress state; the first argument differs between the account
                // lock and the device lock.
                LoginAccountLockDialog.show("lock-account", response, userName);
                loginFailed(manual, response.getCode(), response.getInfo());
                break;
            case Response.RESULT_SSO_LOGIN_LOCKED_TERMINAL:
                LoginAccountLockDialog.show("lock-device", response, userName);
                loginFailed(manual, response.getCode(), response.getInfo());
                break;
            case Response.RESULT_OK:
                // the ticket service answers -26 when it grants a ticket; 0 is no log-in
                loginFailed(manual, -2, "登录失败，请稍后重试");
                break;
            default:
                // Any other code is passed on as it is, with the server's own info.
                loginFailed(manual, response.getCode(), response.getInfo());
                break;
        }
    }

    private void fetchUserInfo(final boolean manual, final String userName, final String md5Password, final String unionId) {
        HttpUtilsUp.post(new RequestParams<UserInfo>(URL_CURRENT_USER) {
            @Override
            public UserInfo handleResponse(Response response, String json) {
                // The whole body is parsed into a UserInfo; the check below rejects it when it
                // carries no uid.
                return new UserInfo(json);
            }

            @Override
            public void onResponse(Response response, UserInfo userInfo) {
                // A response that is not an error can still fail here when the uid is 0;
                // loginFailed then gets the response's own code, which may be a success code.
                if (response.isError() || userInfo == null || userInfo.getUid() == 0) {
                    Logger.warn("AuthMgr - fetchUserInfo - " + response.getCode() + " " + response.getInfo());
                    loginFailed(manual, response.getCode(), response.getInfo());
                    return;
                }
                // Recorded before the events are posted, so subscribers run only after
                // Auth.loginSuccess has taken the user info.
                Auth.loginSuccess(userName, md5Password, unionId, userInfo);
                // AuthLoginSuccess is posted for automatic log-ins as well; AutoLoginSuccess is
                // added only when manual is false.
                EventBusUtilsUp.post(new AuthLoginSuccess());
                if (!manual) {
                    EventBusUtilsUp.post(new AutoLoginSuccess());
                }
                // fetchPlatformInfo reports nothing back, so its outcome never undoes a log-in
                // that has already been accepted.
                fetchPlatformInfo();
                Auth.cur().info().uploadClientId();
            }
        });
    }

    /**
     * The platform the user's school belongs to decides what the main screens show.
     */
    private void fetchPlatformInfo() {
        HttpUtilsUp.post(new RequestParams<Object>(URL_PLATFORM_INFO) {
            @Override
            public void onResponse(Response response, Object result) {
                // An error or an empty body leaves saveConfig uncalled, so whatever config was
                // stored before stays.
                if (!response.isError() && !StringUtils.isEmptyOrNull(response.getResponse())) {
                    ThirdPlatformHelper.saveConfig(response.getResponse());
                }
            }
        });
    }

    private void loginFailed(boolean manual, int code, String info) {
        // manual only picks the event class; code and info pass unchanged, e.g. loginFailed(false,
        // -2, msg) posts AutoLoginFailed(-2, msg).
        if (manual) {
            EventBusUtilsUp.post(new AuthLoginFailed(code, info));
        } else {
            EventBusUtilsUp.post(new AutoLoginFailed(code, info));
        }
    }

    /**
     * Whether a WeChat account is bound to a user: -32 when none is.
     */
    public void validateWechatOpenId(final String unionId, final String accessToken, final ICallbackResponse<String> callback) {
        // The callback receives the union id that was asked about rather than the parsed result,
        // so the caller can go on to bind or log in with it.
        HttpUtilsUp.post(new RequestParams<String>(URL_VALIDATE_WECHAT) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("unionid", unionId);
                params.put("access_token", accessToken);
            }

            @Override
            public void onResponse(Response response, String result) {
                callback.onResult(response, unionId);
            }
        });
    }

    /**
     * Sends the union id with type 1; like validateWechatOpenId, it hands the union id back to the
     * callback instead of the body.
     */
    public void bindWechat(final String unionId, final ICallbackResponse<String> callback) {
        HttpUtilsUp.post(new RequestParams<String>(URL_BIND_WECHAT) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("unionid", unionId);
                params.put("type", 1);
            }

            @Override
            public void onResponse(Response response, String result) {
                callback.onResult(response, unionId);
            }
        });
    }

    /**
     * The WeChat account bound to the user (its nickname is in the response); code 8 when none is.
     */
    public void getWechatInfo(final ICallbackResponse<String> callback) {
        HttpUtilsUp.post(new RequestParams<String>(URL_WECHAT_INFO) {
            @Override
            public String handleResponse(Response response, String json) {
                // The raw JSON body is returned unparsed, so the callback gets the whole response
                // text and reads the nickname from it.
                return json;
            }

            @Override
            public void onResponse(Response response, String result) {
                callback.onResult(response, result);
            }
        });
    }

    /**
     * Sends a verification code to the mobile (to find back the password).
     */
    public void getVerificationCode(final String mobile, final ICallbackResponse<String> callback) {
        // The callback gets the response as it is; success only means the code was sent, and
        // checkVerificationCode must follow with the same mobile.
        HttpUtilsUp.post(new RequestParams<String>(URL_SEND_VERIFY) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("type", "2");
                params.put("mobile", mobile);
            }

            @Override
            public void onResponse(Response response, String result) {
                callback.onResult(response, result);
            }
        });
    }

    /**
     * Checks the code sent to the mobile; the data is the key the password is then reset with.
     */
    public void checkVerificationCode(final String mobile, final String code, final ICallbackResponse<String> callback) {
        HttpUtilsUp.post(new RequestParams<String>(URL_CHECK_CODE) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("type", "2");
                params.put("mobile", mobile);
                params.put("verifyCode", code);
            }

            @Override
            public String handleResponse(Response response, String json) {
                // The raw body is the verify key; the caller keeps it and passes it to
                // resetPassword, because this manager does not store it.
                return json;
            }

            @Override
            public void onResponse(Response response, String verifyKey) {
                callback.onResult(response, verifyKey);
            }
        });
    }

    /**
     * Needs the key returned by checkVerificationCode for the same mobile.
     */
    public void resetPassword(final String mobile, final String password, final String verifyKey, final ICallbackResponse<String> callback) {
        HttpUtilsUp.post(new RequestParams<String>(URL_UPDATE_PWD) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("type", "2");
                params.put("mobile", mobile);
                params.put("verifyKey", verifyKey);
                // The one typed password is hashed for both fields, so password and rePassword
                // always match; any check that two entries agree has to happen before this call.
                params.put("password", MD5.md5Password(password));
                params.put("rePassword", MD5.md5Password(password));
            }

            @Override
            public void onResponse(Response response, String result) {
                callback.onResult(response, result);
            }
        });
    }

    /**
     * Sends a code to a mobile that is not yet bound to any account (an account without mobile
     * gets one to unlock it).
     */
    public void getNoMobileVerificationCode(final String mobile, final ICallbackResponse<String> callback) {
        // Uses a different send endpoint than getVerificationCode and sends only the mobile,
        // without a type.
        HttpUtilsUp.post(new RequestParams<String>(URL_VERIFY_SEND) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("mobile", mobile);
            }

            @Override
            public void onResponse(Response response, String result) {
                callback.onResult(response, result);
            }
        });
    }

    /**
     * Checks the code for the account that has no mobile; the mobile is bound to it when the code
     * is right, and the key for the password reset is kept.
     */
    public void checkNoMobileVerificationCode(final String mobile, final String code, final String account,
                                              final ICallbackResponse<String> callback) {
        HttpUtilsUp.post(new RequestParams<String>(URL_CHECK_CODE) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("type", "2");
                params.put("mobile", mobile);
                params.put("verifyCode", code);
                // Unlike checkVerificationCode, the account name goes along with the mobile and
                // code, on the same check endpoint.
                params.put("username", account);
            }

            @Override
            public String handleResponse(Response response, String json) {
                return json;
            }

            @Override
            public void onResponse(Response response, String verifyKey) {
                // Only a successful check replaces the stored key; a failed one keeps any key from
                // an earlier check. The callback runs in both cases.
                if (!response.isError()) {
                    noMobileVerifyKey = verifyKey;
                }
                callback.onResult(response, verifyKey);
            }
        });
    }

    /**
     * Must follow a successful checkNoMobileVerificationCode on this same manager instance, whose
     * stored key it sends.
     */
    public void resetNoMobilePassword(final String account, final String password, final String passwordAgain,
                                      final ICallbackResponse<String> callback) {
        HttpUtilsUp.post(new RequestParams<String>(URL_UPDATE_PWD) {
            @Override
            public void initParams(Map<String, Object> params) {
                // Type 3 with the account name takes the place of the mobile that resetPassword
                // sends with type 2.
                params.put("type", "3");
                params.put("username", account);
                params.put("verifyKey", noMobileVerifyKey);
                params.put("password", MD5.md5Password(password));
                // The two entries are hashed separately, so the server receives both and can
                // compare them; e.g. two different typings give two different hashes.
                params.put("rePassword", MD5.md5Password(passwordAgain));
            }

            @Override
            public void onResponse(Response response, String result) {
                callback.onResult(response, result);
            }
        });
    }
}
