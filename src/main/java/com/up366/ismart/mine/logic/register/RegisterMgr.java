/*
 * Sends the registration and password-reset requests to the server through HttpMgrV10. Each
 * request is named, and an anonymous RequestCommon fills its parameters and maps the reply.
 * registerUser reports by posting RegisterSuccess or RegisterFailed on the event bus. The other
 * methods report to the caller's CommonCallBack as a code and a message, where 0 means success.
 * The reset flow runs in three ordered steps: send a code, check it, then update the password.
 * Type 1 selects email across these methods, but each method treats other type values a little
 * differently.
 */
package com.up366.ismart.mine.logic.register;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.ismart.common.event_bus.RegisterFailed;
import com.up366.ismart.common.event_bus.RegisterSuccess;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.mine.ui.register.BizRegister;

import java.util.Map;

public class RegisterMgr extends BaseMgr implements IRegisterMgr {

    public RegisterMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
    }


    private static final String INVITATIONCODE = "8HJNX";

    /*注册用户（邮箱或手机号）*/
    @Override
    public void registerUser(final BizRegister register) {
        // The register event is counted before the connectivity check, so it is logged even when
        // no request goes out.
        UMeng.newEvent("register");
        // When offline the method returns without sending anything and without posting
        // RegisterSuccess or RegisterFailed.
        if (NetworkStatus.isConnected()) {
            HttpMgrV10.postStringNoRetry("appRegister_AZV10", new RequestCommon<String>() {
                @Override
                public void initPostParams(Map<String, String> params) {
                    // Type is compared against the string "1", and that case registers by email,
                    // reading the address from getTelphone. Any other value, including null,
                    // registers by mobile.
                    if("1".equals(register.getType())){
                        params.put("email", register.getTelphone());
                        params.put("type", "1");
                    }else{
                        params.put("mobile", register.getTelphone());
                        params.put("type", "2");
                    }
                    params.put("deviceType", "0");
                    // The same password is sent as both password and rePassword, so the two fields
                    // always match.
                    params.put("password", register.getPwd());
                    params.put("rePassword", register.getPwd());
                    params.put("verifyCode", register.getActivecode());
                    params.put("realname", register.getRealname());
                    params.put("userType", String.valueOf(register.getUtype()));
                }

                @Override
                public String hanleResponse(ErrInfo e, String response) {
                    UMeng.newEvent("register_success");
                    EventBusUtils.post(new RegisterSuccess(register.getTelphone(), register.getPwd(),register.getRealname()));
                    return null;
                }

                @Override
                public void onErrorResponse(ErrInfo error) {
                    super.onErrorResponse(error);
                    UMeng.newEvent("register_failed");
                    // The error info from the failed request becomes the RegisterFailed message.
                    EventBusUtils.post(new RegisterFailed(error.getInfo()));
                }
            });
        }
    }

    /*发送手机短信验证码*/
    @Override
    public void getSmsVerificationCode(final String telphone, final CommonCallBack<String> callBack) {
        HttpMgrV10.getString("sendsmsV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("mobile", telphone);
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Volley policy: the first attempt times out after 5000 ms, and there is one
                // retry. With multiplier 1.0 the timeout grows by 5000 × 1.0, so the retry waits
                // up to 10000 ms.
                return new DefaultRetryPolicy(5000, 1, 1.0F);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // Success is reported as code 0 with a null message. The response body is only
                // returned and never reaches the caller.
                callBack.onResult(0, null);
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                // A failure passes the error code and its info straight to the callback.
                callBack.onResult(error.getCode(), error.getInfo());
            }
        });
    }

    /*重置密码1.发送找回密码验证邮件或短信*/
    @Override
    public void resetPasswordSendVerify(final int type , final String value, final CommonCallBack<String> callBack) {
        HttpMgrV10.postString("getForgetpwdSendVerifyV10", new RequestCommon<Void>() {
            @Override
            public void initPostParams(Map<String, String> postParams) {
                // Only type 1 selects email. Values 0, 2 or anything else send the code by SMS to
                // the mobile number.
                if(type == 0x01){
                    postParams.put("type", "1");
                    postParams.put("email", value);
                }else{
                    postParams.put("type", "2");
                    postParams.put("mobile", value);
                }
            }

            @Override
            public Void hanleResponse(ErrInfo e, String response) {
                // Returns null because this step carries no data. onResponse then reports a fixed
                // success message.
                return null;
            }

            @Override
            public void onResponse(ErrInfo e, Void resultInfo) {

                // The callback is optional in the three reset methods, and a null callback simply
                // skips reporting.
                if (callBack != null) {
                    callBack.onResult(0, "发送成功");
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                Logger.error("getForgetpwdSendVerify error"+error.toString());
                if (callBack != null) {
                    callBack.onResult(error.getCode(), error.getInfo());
                }
            }
        });
    }

    /*重置密码2.验证手机邮件或短信验证码*/
    @Override
    public void resetPasswordCheckCode(final int type ,final String phoneOrMail, final String verifyCode , final CommonCallBack<String> callBack) {
        HttpMgrV10.postString("getForgetpwdCheckcodeV10", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> postParams) {
                // Unlike step 1, this test is on type 2: only 2 selects mobile, and every other
                // value uses email. Steps 1 and 2 agree only for types 1 and 2.
                if(type == 0x02){
                    postParams.put("type", "2");
                    postParams.put("mobile", phoneOrMail);
                }else{
                    postParams.put("type", "1");
                    postParams.put("email", phoneOrMail);
                }
                postParams.put("verifyCode", verifyCode);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The raw response string becomes the result. onResponse hands it to the callback
                // as the second value, unlike steps 1 and 3, which send fixed messages.
                return response;
            }

            @Override
            public void onResponse(ErrInfo e, String token) {
                if (callBack != null) {
                    callBack.onResult(0, token);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                Logger.warn("getForgetpwdSendVerify error"+error.toString());
                if (callBack != null) {
                    callBack.onResult(error.getCode(), error.getInfo());
                }
            }
        });
    }

    /*重置密码3.更新密码*/
    @Override
    public void resetPasswordUpdatePwd(final int type , final String phoneOrEmail, final String password , final String verifyKey , final CommonCallBack<String> callBack) {
        HttpMgrV10.postString("getForgetpwdUpdatePwdV10", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> postParams) {
                // Type 1 selects email, as in step 1. Both branches send the verifyKey and send
                // the password twice, as password and rePassword.
                if(type == 1){
                    postParams.put("email", phoneOrEmail);
                    postParams.put("type", "1");
                    postParams.put("verifyKey",verifyKey);
                    postParams.put("password", password);
                    postParams.put("rePassword",password);
                }else{
                    postParams.put("mobile", phoneOrEmail);
                    postParams.put("type", "2");
                    postParams.put("verifyKey",verifyKey);
                    postParams.put("password", password);
                    postParams.put("rePassword",password);
                }
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The body is discarded, and onResponse gives the callback a fixed success message
                // instead.
                return null;
            }

            @Override
            public void onResponse(ErrInfo e, String info) {
                if (callBack != null) {
                    callBack.onResult(0, "密码重置成功");
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                Logger.error("getForgetpwdSendVerify error"+error.toString());
                if (callBack != null) {
                    callBack.onResult(error.getCode(), error.getInfo());
                }
            }
        });
    }

    /*发送邮箱验证码*/
    @Override
    public void getEmailVerificationCode(final String email, final CommonCallBack<String> callBack) {
        HttpMgrV10.getString("getRegisterEmail", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("email",email);
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Same policy as the SMS request: a 5000 ms first attempt and one retry with a
                // 10000 ms timeout.
                return new DefaultRetryPolicy(5000, 1, 1.0F);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // As with SMS, success is code 0 with a null message.
                callBack.onResult(0, null);
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                callBack.onResult(error.getCode(), error.getInfo());
            }
        });
    }

}
