/*
 * Declares the account operations the register module offers: creating a user from a BizRegister,
 * requesting SMS or email codes for registration, and the password reset calls that send a code,
 * check it and set the new password. Every method except registerUser reports through a
 * CommonCallBack with a result code and a string; registerUser takes no callback.
 */
package com.up366.logic.mine.logic.register;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.mine.BizRegister;

public interface IRegisterMgr {

    /**
     * 注册用户
     *
     * @param register
     */
    void registerUser(BizRegister register);

    /**
     * 获取注册短信验证码
     * @param telphone
     * @param callBack
     */
    void getSmsVerificationCode(String telphone, CommonCallBack<String> callBack);

    /**
     * 重置密码发送验证码
     * @param phoneOrMail
     * @param callBack
     */
    void resetPasswordSendVerify(int type, String phoneOrMail, CommonCallBack<String> callBack);

    /**
     * 忘记密码校验验证码
     * @param value
     * @param code
     * @param callBack
     */
    void resetPasswordCheckCode(int type, String value, String code, CommonCallBack<String> callBack);

    /**
     * 重置密码-修改密码
     * @param phoneOrEmail
     * @param callBack
     */
    void resetPasswordUpdatePwd(int type, String phoneOrEmail, String password, String verifyKey, CommonCallBack<String> callBack);

    /***
     * 获取邮箱验证码
     * @param email
     * @param callBack
     */
    void getEmailVerificationCode(String email, CommonCallBack<String> callBack);
}
