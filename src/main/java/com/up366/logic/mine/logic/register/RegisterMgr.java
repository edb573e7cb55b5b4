/*
 * Implements the register and password-reset calls as asynchronous HTTP requests through
 * HttpMgrV10, each built from an anonymous RequestCommon that fills the parameters, turns the
 * response into a value and handles errors. Registration reports its outcome by posting
 * RegisterSuccess or RegisterFailed on the event bus, while every other method answers through the
 * caller's CommonCallBack. All callback error paths map the code the same way: a negative code
 * becomes a message through HttpMsg.coverMsg, and any other code uses the server's error info. In
 * the parameters, type 1 means email and type 2 means mobile.
 */
package com.up366.logic.mine.logic.register;

import com.up366.common.digest.MD5;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.RegisterFailed;
import com.up366.logic.common.event_bus.RegisterSuccess;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.mine.BizRegister;

import java.util.Map;

public class RegisterMgr extends BaseMgr implements IRegisterMgr {

    public RegisterMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void registerUser(final BizRegister register) {

        // The register analytics event is logged before the network check, so it is counted even
        // when no request is sent.
        UMeng.newEvent("register");

        // With no connection the method returns without posting RegisterSuccess or RegisterFailed,
        // so listeners receive nothing for this attempt.
        if (!NetworkStatus.isConnected()) return;

        HttpMgrV10.postString("appRegister_AZV10", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> postParams) {
                // Only the string "1" selects email; any other type, including null, sends the
                // value as mobile with type 2, and in both cases the address comes from
                // getTelphone.
                if ("1".equals(register.getType())) {
                    postParams.put("email", register.getTelphone());
                    postParams.put("type", "1");
                } else {
                    postParams.put("mobile", register.getTelphone());
                    postParams.put("type", "2");
                }
                postParams.put("deviceType", "0");
                // Both password fields carry the same MD5.md5Password digest of getPwd, so they
                // always match and the plain password is not among the parameters.
                postParams.put("password", MD5.md5Password(register.getPwd()));
                postParams.put("rePassword", MD5.md5Password(register.getPwd()));
                postParams.put("verifyCode", register.getActivecode());
                postParams.put("realname", register.getRealname());
                postParams.put("userType", String.valueOf(register.getUtype()));
                // reserved1 is added only for a non-empty student id, so otherwise it is absent
                // rather than blank.
                if (!StringUtils.isEmptyOrNull(register.getStuId())) {
                    postParams.put("reserved1", register.getStuId());
                }
            }
            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // Success is announced while the response body is ignored and null is returned;
                // RegisterSuccess carries the unhashed password from the BizRegister, not the
                // digest that was sent.
                UMeng.newEvent("register_success");
                EventBusUtils.post(new RegisterSuccess(register.getTelphone(), register.getPwd(), register.getRealname()));
                return null;
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                // The failure event carries the server's error info as is, without the
                // negative-code mapping the callback methods apply.
                super.onErrorResponse(error);
                UMeng.newEvent("register_failed");
                EventBusUtils.post(new RegisterFailed(error.getInfo()));
            }
        });
    }

    @Override
    public void getSmsVerificationCode(final String telphone, final CommonCallBack<String> callBack) {
        HttpMgrV10.getString("sendsmsV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> postParams) {
                postParams.put("mobile", telphone);
            }
            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The callback fires from hanleResponse with code 0 and a null message; callBack
                // is used without a null check, so callers must pass one.
                callBack.onResult(0, null);
                return response;
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                // Example: a code of -2 is reported with HttpMsg.coverMsg(-2), while a code of 5
                // is reported with error.getInfo().
                callBack.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo());
            }
        });
    }

    @Override
    public void resetPasswordSendVerify(final int type, final String value, final CommonCallBack<String> callBack) {
        // The request type is Void: hanleResponse returns null and success is reported from
        // onResponse with a fixed message.
        HttpMgrV10.postString("getForgetpwdSendVerifyV10", new RequestCommon<Void>() {
            @Override
            public void initPostParams(Map<String, String> postParams) {
                // Only type 1 selects email; every other value is sent as mobile with type 2.
                if (type == 1) {
                    postParams.put("type", "1");
                    postParams.put("email", value);
                } else {
                    postParams.put("type", "2");
                    postParams.put("mobile", value);
                }
            }
            @Override
            public Void hanleResponse(ErrInfo e, String response) {
                return null;
            }
            @Override
            public void onResponse(ErrInfo e, Void resultInfo) {
                // Every callback use in the reset methods is guarded, so a null callBack is
                // allowed there.
                if (callBack != null) callBack.onResult(0, "发送成功");
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                Logger.error("getForgetpwdSendVerify error" + error.toString());
                if (callBack != null) callBack.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo());
            }
        });
    }

    @Override
    public void resetPasswordCheckCode(final int type, final String phoneOrMail, final String code, final CommonCallBack<String> callBack) {
        HttpMgrV10.postString("getForgetpwdCheckcodeV10", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> postParams) {
                // Here only type 2 selects mobile and any other value, such as 0, goes as email,
                // whereas the send and update methods treat only 1 as email.
                if (type == 2) {
                    postParams.put("type", "2");
                    postParams.put("mobile", phoneOrMail);
                } else {
                    postParams.put("type", "1");
                    postParams.put("email", phoneOrMail);
                }
                postParams.put("verifyCode", code);
            }
            @Override
            public String hanleResponse(ErrInfo e, String response) {
                return response;
            }
            @Override
            public void onResponse(ErrInfo e, String token) {
                // The token string goes to the caller unchanged with code 0.
                if (callBack != null) callBack.onResult(0, token);
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                // Unlike the send method, errors here are logged at warn level and
                // super.onErrorResponse is not called.
                Logger.warn("getForgetpwdSendVerify error" + error.toString());
                if (callBack != null) callBack.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo());
            }
        });
    }

    @Override
    public void resetPasswordUpdatePwd(final int type, final String phoneOrEmail, final String password, final String verifyKey, final CommonCallBack<String> callBack) {
        HttpMgrV10.postString("getForgetpwdUpdatePwdV10", new  RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> postParams) {
                // The branches differ only in the email or mobile key and the type value; both
                // send verifyKey and the same MD5 digest as password and rePassword.
                if (type == 1) {
                    postParams.put("email", phoneOrEmail);
                    postParams.put("type", "1");
                    postParams.put("verifyKey", verifyKey);
                    postParams.put("password", MD5.md5Password(password));
                    postParams.put("rePassword", MD5.md5Password(password));
                } else {
                    postParams.put("mobile", phoneOrEmail);
                    postParams.put("type", "2");
                    postParams.put("verifyKey", verifyKey);
                    postParams.put("password", MD5.md5Password(password));
                    postParams.put("rePassword", MD5.md5Password(password));
                }
            }
            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The body is discarded, so onResponse ignores its info argument and reports a
                // fixed success message.
                return null;
            }
            @Override
            public void onResponse(ErrInfo e, String info) {
                if (callBack != null) callBack.onResult(0, "密码重置成功");
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                Logger.error("getForgetpwdSendVerify error" + error.toString());
                if (callBack != null) callBack.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo());
            }
        });
    }

    @Override
    public void getEmailVerificationCode(final String email, final CommonCallBack<String> callBack) {
        // Same shape as getSmsVerificationCode: a GET with the email as its only parameter,
        // success reported from hanleResponse with code 0 and a null message, and callBack
        // required to be non-null.
        HttpMgrV10.getString("getRegisterEmail", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> postParams) {
                postParams.put("email", email);
            }
            @Override
            public String hanleResponse(ErrInfo e, String response) {
                callBack.onResult(0, null);
                return response;
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                callBack.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo());
            }
        });
    }
}
