/*
 * Lists the profile-editing requests that AlertInfoMgr sends. Each call returns at once and
 * reports later through an EventBus event, or through the callback for the verification code.
 */
package com.up366.logic.mine.logic.alertuserinfo;

import com.up366.logic.common.logic.callback.CommonCallBack;

public interface IAlertInfoMgr {
    // alertNameFlag = 1 账号 = 6 学号  其他 真实姓名
    void alertUserAccountNameToWeb(String name, int alertNameFlag);

    void alertUserGenderToWeb(int gender);

    void alertUserBirthToWeb(int year, int month, int day);

    /**
     * The argument is sent as the classCode parameter.
     */
    void alertUserFindClassByClassCodeToWeb(String className);

    void alertUserJoinedClassByCodeToWeb(String code, int organId, int classId);

    // 修改邮箱和手机都是请求的同一个接口
    // emailFlag = 3 邮箱 = 4 手机号码
    void alertUserEmailToWeb(String emailOrPhone, String pass, String yzm, int emailFlag);

    void alertUserEmailSendCodeToWeb(int i, String emailPhone
            , CommonCallBack<String> callBack);

    void alertUserPasswordToWeb(String pwdOld, String pwdNew, String pwdAgain);
}
