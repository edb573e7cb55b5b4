/*
 * Sends a user's profile edits to the server and reports the outcome: name, account, student
 * number, gender, birthday, class, email or phone, and password. Each method passes an endpoint
 * name and a RequestCommon to HttpMgrV10.postString. In that RequestCommon, initParams fills the
 * form, hanleResponse turns the body into a result object, onResponse handles success and
 * onErrorResponse handles failure. Results go out as EventBus events carrying the code and a
 * user-facing message, except the verification-code request, which reports through a callback.
 * Failure text uses HttpMsg.coverMsg for negative codes and the server's info text otherwise.
 */
package com.up366.logic.mine.logic.alertuserinfo;

import com.alibaba.fastjson.JSON;
import com.up366.common.digest.MD5;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.AlertUserAccountName;
import com.up366.logic.common.event_bus.AlertUserBirth;
import com.up366.logic.common.event_bus.AlertUserClass;
import com.up366.logic.common.event_bus.AlertUserClassInfoByCode;
import com.up366.logic.common.event_bus.AlertUserEmailPhone;
import com.up366.logic.common.event_bus.AlertUserGender;
import com.up366.logic.common.event_bus.AlertUserPassword;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.IPersonalMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import java.util.Map;

public class AlertInfoMgr extends BaseMgr implements IAlertInfoMgr {

    /**
     * Resolved once when the manager is created, so the auth service must already be registered
     * with ContextMgr by then.
     */
    AuthInfo authInfo = ContextMgr.getService(IAuthMgr.class).getAuthInfo();

    public AlertInfoMgr(MgrFactory context) {
        super(context);
    }

    @Override
    public void alertUserAccountNameToWeb(final String name, final int fromType) {
        // 账号、学号、真实姓名按 fromType 选择不同的请求
        final UserInfo userInfo = ContextMgr.getService(IPersonalMgr.class).loadUserInfo();
        String alertUrl = "alertUserName";
        // Account and student-number changes have their own endpoints; any other fromType, for
        // example 0, falls through to alertUserName.
        if (fromType == 1) {
            // 1.标识为修改账号
            alertUrl = "alertUserAccount";
        } else if (fromType == 6) {
            // 6.标识为手动修改学号
            alertUrl = "alertStudentId";
        }
        HttpMgrV10.postString(alertUrl, new RequestCommon<ErrInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                // fromType 1 sends only username. fromType 6 sends the new number as reserved1
                // together with the stored realname, username and photo. Any other value sends the
                // input as realname.
                if (fromType == 1) {
                    params.put("username", name);
                } else if (fromType == 6) {
                    params.put("realname", userInfo.getRealname());
                    params.put("username", userInfo.getUsername());
                    params.put("reserved1", name);
                    params.put("headPhoto", userInfo.getPhotoUrl());
                } else {
                    params.put("realname", name);
                }
            }

            // The reply body is not needed because only the code in errInfo is used, so no result
            // object is built.
            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String content) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo errInfo, ErrInfo errInfo1) {
                // The event carries the server code from errInfo; the message depends only on
                // fromType.
                super.onResponse(errInfo, errInfo1);
                String msg = "";
                if (fromType == 1) {
                    msg = "账号修改成功！";
                } else if (fromType == 6) {
                    msg = "学号修改成功";
                } else {
                    msg = "真实姓名修改成功";
                }
                // errInfo.getCode() is read without a null check, so this path expects errInfo to
                // be present on success.
                EventBusUtils.post(new AlertUserAccountName(errInfo.getCode(), msg));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                String tipMsg = "真实姓名";
                if (fromType == 1) {
                    tipMsg = "账号";
                } else if (fromType == 6) {
                    tipMsg = "学号";
                }
                // Negative codes are turned into local text by HttpMsg.coverMsg, while zero or
                // positive codes show the server's info text. For example, code -1 with fromType 6
                // reads as the student-number failure followed by the mapped text.
                EventBusUtils.post(new AlertUserAccountName(error.getCode(), tipMsg + "修改失败："
                        + (error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo())));
            }
        });
    }

    @Override
    public void alertUserGenderToWeb(final int gender) {
        HttpMgrV10.postString("alertUserGender", new RequestCommon<ErrInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                // Gender is sent as its decimal string, with no range check here.
                params.put("gender", "" + gender);
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String content) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo errInfo, ErrInfo errInfo1) {
                super.onResponse(errInfo, errInfo1);
                EventBusUtils.post(new AlertUserGender(errInfo.getCode(), "性别修改成功！"));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new AlertUserGender(error.getCode(), "性别修改失败："
                        + (error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo())));
            }
        });
    }

    @Override
    public void alertUserBirthToWeb(final int year, final int month, final int day) {
        HttpMgrV10.postString("alertUserBirth", new RequestCommon<ErrInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                // Year, month and day go out as plain decimal strings without validation or zero
                // padding; for example, month 3 is sent as 3.
                params.put("birthYear", year + "");
                params.put("birthMonth", month + "");
                params.put("birthDay", day + "");
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String content) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo errInfo, ErrInfo errInfo1) {
                super.onResponse(errInfo, errInfo1);
                EventBusUtils.post(new AlertUserBirth(errInfo.getCode(), "生日修改成功！"));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new AlertUserBirth(error.getCode(), "生日修改失败："
                        + (error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo())));
            }
        });
    }

    @Override
    public void alertUserFindClassByClassCodeToWeb(final String code) {
        // This is the only request here whose body is parsed into an object, so RequestCommon is
        // typed with UrlClassInfo.
        HttpMgrV10.postString("alertUserClassByCode", new RequestCommon<UrlClassInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("classCode", code);
            }

            @Override
            public UrlClassInfo hanleResponse(ErrInfo errInfo, String content) {
                // Parses the whole body with fastjson into UrlClassInfo, which onResponse then
                // reads.
                return JSON.parseObject(content, UrlClassInfo.class);
            }

            @Override
            public void onResponse(ErrInfo errInfo, UrlClassInfo urlClassInfo) {
                super.onResponse(errInfo, urlClassInfo);
                // Expects the parsed object to be non-null; the organization and class names are
                // carried in the event for the caller to show.
                EventBusUtils.post(new AlertUserClassInfoByCode(errInfo.getCode(), "查找班级成功！",
                        urlClassInfo.getOrganName(), urlClassInfo.getClassName()));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new AlertUserClassInfoByCode(error.getCode(), "查找班级失败："
                        + (error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo())));
            }
        });
    }

    @Override
    public void alertUserJoinedClassByCodeToWeb(final String code, final int organId, final int classId) {
        // Success here means the join request is pending approval, as the message says; nothing is
        // changed locally.
        HttpMgrV10.postString("alertUserJoinedClass", new RequestCommon<ErrInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                // The class code goes out as toId, with type fixed to 1.
                params.put("toId", code);
                params.put("type", "1");
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String content) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo errInfo, ErrInfo errInfo1) {
                super.onResponse(errInfo, errInfo1);
                EventBusUtils.post(new AlertUserClass(errInfo.getCode(), "申请班级成功,待审核！"));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Code 9 from the server is reported as a success with code 0 and a class-changed
                // message instead of a failure.
                if (error.getCode() == 9) {
                    EventBusUtils.post(new AlertUserClass(0, "班级修改成功！"));
                } else {
                    // Any other failure follows the usual rule: coverMsg for negative codes,
                    // server info otherwise.
                    EventBusUtils.post(new AlertUserClass(error.getCode(), "申请班级失败："
                            + (error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo())));
                }
            }
        });
    }

    @Override
    public void alertUserEmailToWeb(final String text, final String password,
                                    final String code, final int type) {
        // 修改邮箱和手机都是请求的同一个接口
        HttpMgrV10.postString("alertUserEmailPhone", new RequestCommon<ErrInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                // Type 3 sends the text as email with type 1, and every other value sends it as
                // mobile with type 2. The password and the verification code go in unchanged.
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
            public ErrInfo hanleResponse(ErrInfo errInfo, String content) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo errInfo, ErrInfo errInfo1) {
                super.onResponse(errInfo, errInfo1);
                String msg = "";
                if (type == 3) {
                    msg = "邮箱修改成功！";
                } else {
                    msg = "手机号修改成功";
                }
                EventBusUtils.post(new AlertUserEmailPhone(errInfo.getCode(), msg));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Same split as the form: 3 names the email, anything else names the phone number.
                String tipMsg = "邮箱";
                if (type == 3) {
                    tipMsg = "邮箱";
                } else {
                    tipMsg = "手机号";
                }
                EventBusUtils.post(new AlertUserEmailPhone(error.getCode(), tipMsg + "修改失败："
                        + (error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo())));
            }
        });
    }

    @Override
    public void alertUserEmailSendCodeToWeb(final int type, final String phoneOrMail
            , final CommonCallBack<String> callBack) {
        // type == 4 发送手机验证码，否则发送邮箱验证码
        HttpMgrV10.postString("alertUserEmailMobileSendCode", new RequestCommon<ErrInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                // Only type 4 sends a mobile code; every other value, 3 included, goes to the
                // email address.
                if (type == 4) {
                    params.put("type", "2");
                    params.put("mobile", phoneOrMail);
                } else {
                    params.put("type", "1");
                    params.put("email", phoneOrMail);
                }
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String content) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo errInfo, ErrInfo errInfo1) {
                super.onResponse(errInfo, errInfo1);
                String msg = "";
                if (type == 3) {
                    msg = "验证码已发送，请登录邮箱查收。";
                } else {
                    msg = "验证码已发送，请短信查收。";
                }
                // callBack may be null, in which case the result is dropped and nothing else
                // reports it.
                if (callBack != null) {
                    callBack.onResult(errInfo.getCode(), msg);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Failures also go only to the callback; no event is posted for this request.
                if (callBack != null) {
                    String tipMsg = "邮箱";
                    if (type == 3) {
                        tipMsg = "邮箱";
                    } else {
                        tipMsg = "手机";
                    }
                    callBack.onResult(error.getCode(), tipMsg + "验证码发送失败："
                            + (error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo()));
                }
            }
        });
    }

    @Override
    public void alertUserPasswordToWeb(final String pwdOld, final String pwdNew, final String pwdNewAgain) {
        HttpMgrV10.postString("alertUserPassword", new RequestCommon<ErrInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                // All three passwords are hashed with MD5.md5Password before sending; the new
                // password and its repeat are not compared here.
                params.put("type", "0");
                params.put("oldPassword", MD5.md5Password(pwdOld));
                params.put("newPassword", MD5.md5Password(pwdNew));
                params.put("rePassword", MD5.md5Password(pwdNewAgain));
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String content) {
                return null;
            }

            @Override
            public void onResponse(ErrInfo errInfo, ErrInfo errInfo1) {
                super.onResponse(errInfo, errInfo1);
                EventBusUtils.post(new AlertUserPassword(errInfo.getCode(), "密码修改成功！"));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Same failure rule as the other edits; the passwords never appear in the message.
                EventBusUtils.post(new AlertUserPassword(error.getCode(), "密码修改失败："
                        + (error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo())));
            }
        });
    }

}
