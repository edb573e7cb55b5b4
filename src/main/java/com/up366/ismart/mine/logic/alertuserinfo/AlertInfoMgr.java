/*
 * Sends the current user's profile changes as HTTP POSTs through HttpMgrV10, each under a named
 * request key: account or real name, gender, birth date, class lookup and join, email or mobile,
 * and password. Each method builds its form fields in initParams. It reports the outcome by
 * posting a per-action event on the event bus, carrying the response code and a Chinese
 * user-facing message. The verification-code send is the exception and reports through a callback
 * instead. Apart from the class lookup, no response body is parsed: hanleResponse returns null and
 * only the ErrInfo code is used.
 */
package com.up366.ismart.mine.logic.alertuserinfo;

import com.alibaba.fastjson.JSON;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.common.event_bus.AlertUserAccountName;
import com.up366.ismart.common.event_bus.AlertUserBirth;
import com.up366.ismart.common.event_bus.AlertUserClass;
import com.up366.ismart.common.event_bus.AlertUserClassInfoByCode;
import com.up366.ismart.common.event_bus.AlertUserEmailPhone;
import com.up366.ismart.common.event_bus.AlertUserGender;
import com.up366.ismart.common.event_bus.AlertUserPassword;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.http.HttpMsg;
import com.up366.ismart.mine.logic.authlogin.AuthInfo;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.util.Map;

public class AlertInfoMgr extends BaseMgr implements IAlertInfoMgr {
    AuthInfo authInfo;

    public AlertInfoMgr(MgrFactory factory) {
        super(factory);
        authInfo = ContextMgr.getService(IAuthMgr.class).getAuthInfo();
    }

    @Override
    public void alertUserAccountNameToWeb(final String name, final int fromType) {
        HttpMgrV10.<ErrInfo>postString(fromType == 1 ? "alertUserAccount" : "alertUserName",
                new RequestCommon<ErrInfo>() {

                    @Override
                    public void initParams(Map<String, String> params) {
                        if (fromType == 1) {
                            params.put("username", name);
                        } else {
                            params.put("realname", name);
                        }
                    }

                    @Override
                    public ErrInfo hanleResponse(ErrInfo errInfo, String word) {
                        // Nothing is parsed from the body, so the handlers below rely only on the
                        // ErrInfo they receive.
                        return null;
                    }

                    @Override
                    public void onResponse(ErrInfo error, ErrInfo response) {
                        // This handler and onErrorResponse post the same event type, and they
                        // differ only in the code and message text they carry.
                        super.onResponse(error, response);
                        String info = fromType == 1 ? "账号修改成功！" : "真实姓名修改成功";
                        EventBusUtils.post(new AlertUserAccountName(error.getCode(), info));
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        super.onErrorResponse(error);
                        EventBusUtils.post(new AlertUserAccountName(error.getCode(), (fromType == 1 ? "账号" : "真实姓名") + "修改失败：" + error.getInfo()));
                    }
                });
    }

    @Override
    public void alertUserGenderToWeb(final int gender) {
        HttpMgrV10.<ErrInfo>postString("alertUserGender", new RequestCommon<ErrInfo>() {

            @Override
            public void initParams(Map<String, String> params) {
                // Gender is sent as its decimal text, so 1 becomes "1".
                params.put("gender", gender + "");
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String word) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo error, ErrInfo response) {
                super.onResponse(error, response);
                EventBusUtils.post(new AlertUserGender(error.getCode(), "性别修改成功！"));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new AlertUserGender(error.getCode(),  "性别修改失败：" + error.getInfo()));

            }
        });
    }

    @Override
    public void alertUserBirthToWeb(final int year, final int month, final int day) {
        HttpMgrV10.<ErrInfo>postString("alertUserBirth", new RequestCommon<ErrInfo>() {

            @Override
            public void initParams(Map<String, String> params) {
                // Year, month and day go as three separate decimal fields rather than one combined
                // date. No range check is made here.
                params.put("birthYear", year + "");
                params.put("birthMonth", month + "");
                params.put("birthDay", day + "");
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String word) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo error, ErrInfo response) {
                super.onResponse(error, response);
                EventBusUtils.post(new AlertUserBirth(error.getCode(), "生日修改成功！"));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new AlertUserBirth(error.getCode(), "生日修改失败：" + error.getInfo()));
            }
        });
    }

    @Override
    public void alertUserFindClassByClassCodeToWeb(final String code) {
        HttpMgrV10.<UrlClassInfo>postString("alertUserClassByCode", new RequestCommon<UrlClassInfo>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("classCode", code);
            }

            @Override
            public UrlClassInfo hanleResponse(ErrInfo errInfo, String word) {
                return JSON.parseObject(word, UrlClassInfo.class);
            }

            @Override
            public void onResponse(ErrInfo error, UrlClassInfo response) {
                super.onResponse(error, response);
                EventBusUtils.post(new AlertUserClassInfoByCode(error.getCode(), "查找班级成功！"
                        , response.getOrganName(), response.getClassName()));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // The failure event uses the two-argument constructor, so no organ or class name
                // goes with it.
                EventBusUtils.post(new AlertUserClassInfoByCode(error.getCode(), "查找班级失败：" + error.getInfo()));
            }
        });
    }

    @Override
    public void alertUserJoinedClassByCodeToWeb( final String code, final int organId, final int classId) {
        HttpMgrV10.<ErrInfo>postString("alertUserJoinedClass", new RequestCommon<ErrInfo>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("classCode", code);
                params.put("organId", organId + "");
                params.put("classId", classId + "");
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String word) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo error, ErrInfo response) {
                super.onResponse(error, response);
                EventBusUtils.post(new AlertUserClass(error.getCode(), "班级修改成功！"));

            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new AlertUserClass(error.getCode(), "班级修改失败：" + error.getInfo()));
            }
        });
    }

    @Override
    public void alertUserEmailToWeb(final String text, final String password, final String code, final int type) {
        HttpMgrV10.<ErrInfo>postString("alertUserEmailPhone", new RequestCommon<ErrInfo>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("password", password);
                if (type == 3) {
                    params.put("type", "1");
                    params.put("email", text);
                } else {
                    params.put("type", "2");
                    params.put("mobile", text);
                }
                params.put("verifyCode", code);
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String word) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo error, ErrInfo response) {
                super.onResponse(error, response);
                String info = type == 3 ? "邮箱修改成功！" : "手机号修改成功";
                EventBusUtils.post(new AlertUserEmailPhone(error.getCode(), info));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new AlertUserEmailPhone(error.getCode(), (type == 3 ?"邮箱":"手机号") + "修改失败：" + error.getInfo()));
            }
        });
    }

    @Override
    public void alertUserEmailSendCodeToWeb(final int type, final String phoneOrMail,final  CommonCallBack<String> callBack) {
        HttpMgrV10.<ErrInfo>postString("alertUserEmailMobileSendCode", new RequestCommon<ErrInfo>() {

            @Override
            public void initParams(Map<String, String> params) {
                if (type == 4) {
                    params.put("type", "2");
                    params.put("mobile", phoneOrMail);
                } else {
                    params.put("type", "1");
                    params.put("email", phoneOrMail);
                }
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String word) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo error, ErrInfo response) {
                super.onResponse(error, response);
                // The message uses the email wording only for type 3 and the SMS wording for every
                // other type.
                String info = type == 3 ? "验证码已发送，请登录邮箱查收。" : "验证码已发送，请短信查收。";
                // The callback may be null, and then the result is dropped.
                if(callBack != null){
                    callBack.onResult(error.getCode(), info);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if(callBack != null){
                    callBack.onResult(error.getCode(), (type == 3 ?"邮箱":"手机") + "验证码发送失败：" + error.getInfo());
                }
            }
        });
    }

    @Override
    public void alertUserPasswordToWeb(final String pwdOld, final String pwdNew, final String pwdNewAgain) {
        HttpMgrV10.<ErrInfo>postString("alertUserPassword", new RequestCommon<ErrInfo>() {

            @Override
            public void initParams(Map<String, String> params) {
                // Sends type "0" with the old, new and repeated new password. No match check
                // between the two new values is made here.
                params.put("type", "0");
                params.put("oldPassword", pwdOld);
                params.put("newPassword", pwdNew);
                params.put("rePassword", pwdNewAgain);
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String word) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo error, ErrInfo response) {
                super.onResponse(error, response);
                EventBusUtils.post(new AlertUserPassword(error.getCode(), "密码修改成功！"));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Unlike the other failures, the message text comes from HttpMsg.coverMsg applied
                // to the code, not from the server's info text.
                EventBusUtils.post(new AlertUserPassword(error.getCode(), "密码修改失败：" + HttpMsg.coverMsg(error.getCode())));
            }
        });

    }

}
