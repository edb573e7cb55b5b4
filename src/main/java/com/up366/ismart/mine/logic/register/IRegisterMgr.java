/*
 * Declares the account operations the UI calls: registering a user, sending SMS or email codes,
 * and the three-step password reset of send code, check code and set a new password. Every method
 * except registerUser reports through a CommonCallBack.
 */
package com.up366.ismart.mine.logic.register;

import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.mine.ui.register.BizRegister;

public interface IRegisterMgr {
    void registerUser(BizRegister register);

    void getSmsVerificationCode(String telphone, CommonCallBack<String> callBack);

    void resetPasswordSendVerify(int type , String phoneOrMail , CommonCallBack<String> callBack);

    void resetPasswordCheckCode(int type , String phoneOrMail , String verifyCode ,  CommonCallBack<String> callBack);

    void resetPasswordUpdatePwd(int type , String phoneOrEmail , String password  , String verifyKey , CommonCallBack<String> callBack);

    void getEmailVerificationCode(String email, CommonCallBack<String> callBack);
}
