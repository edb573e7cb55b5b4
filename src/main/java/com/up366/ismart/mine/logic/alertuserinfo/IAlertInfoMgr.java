/*
 * Contract for sending user-profile edits to the server. Every method returns at once and delivers
 * its result as an event-bus event, except the verification-code send, which answers through its
 * callback.
 */
package com.up366.ismart.mine.logic.alertuserinfo;

import com.up366.ismart.common.logic.callback.CommonCallBack;

public interface IAlertInfoMgr {

    void alertUserAccountNameToWeb(final String name, final int fromType);

    void alertUserGenderToWeb(final int gender);

    void alertUserBirthToWeb(final int year, final int month, final int day);

    void alertUserFindClassByClassCodeToWeb(final String code);

    void alertUserJoinedClassByCodeToWeb(final String code, final int organId, final int classId);

    void alertUserEmailToWeb(final String text, final String password, String code, int type);

    public void alertUserEmailSendCodeToWeb(final int type, final String phoneOrMail,final  CommonCallBack<String> callBack);

    void alertUserPasswordToWeb(final String pwdOld, final String pwdNew, final String pwdNewAgain);

}
