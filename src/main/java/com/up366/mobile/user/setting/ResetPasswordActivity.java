/*
 * Resets a password by phone: sendCode asks for a verification code and starts a 60-second lock on
 * its button. submit validates the fields, checks the code, and passes the check's result on to
 * resetPassword. On success a dialog logs the user in with the new password. The two steps must
 * run in that order, because resetPassword takes the data returned by checkVerificationCode.
 */
package com.up366.mobile.user.setting;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.up366.common.StringUtils;
import com.up366.common.digest.MD5;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.databinding.ResetPasswordLayoutBinding;

/**
 * Finds a forgotten password back by the mobile phone: a verification code is sent to the phone,
 * checked, and the new password is set with it; then the user is logged in with it.
 */
public class ResetPasswordActivity extends BaseActivity {

    private ResetPasswordLayoutBinding binding;
    /**
     * Held so onDestroy can cancel it and no tick writes to the button after the screen is gone.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.reset_password_layout);
        binding.titleBar.setTitle("找回密码");
        binding.titleBar.setOnBackClickListener(v -> finish());
        binding.resetSendCode.setOnClickListener(v -> sendCode());
        binding.resetSubmit.setOnClickListener(v -> submit());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void sendCode() {
        String phone = binding.resetPhone.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(phone)) {
            showToastMessage("请输入手机号");
            return;
        }
        // Disabled before the request so repeated taps cannot ask for more codes; it is enabled
        // again on error or when the countdown ends.
        binding.resetSendCode.setEnabled(false);
        Auth.mgr().getVerificationCode(phone, (resp, data) -> {
            if (resp.isError()) {
                binding.resetSendCode.setEnabled(true);
                showToastMessage(resp.getInfo());
                return;
            }
            // The code may be asked again after 60 seconds.
            timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // Whole seconds left, by integer division: for example, 59999 ms left shows
                    // "59s".
                    binding.resetSendCode.setText(l / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    binding.resetSendCode.setText("获取验证码");
                    binding.resetSendCode.setEnabled(true);
                }
            }.start();
        });
    }

    private void submit() {
        String phone = binding.resetPhone.getText().toString().trim();
        String code = binding.resetCode.getText().toString().trim();
        // The passwords are not trimmed, so spaces count as part of them. The phone and code
        // fields are trimmed.
        String pwd = binding.resetPassword.getText().toString();
        String pwdAgain = binding.resetPasswordAgain.getText().toString();
        if (StringUtils.isEmptyOrNull(phone)) {
            showToastMessage("请输入手机号");
            return;
        }
        if (StringUtils.isEmptyOrNull(code)) {
            showToastMessage("请输入验证码");
            return;
        }
        if (StringUtils.isEmptyOrNull(pwd)) {
            showToastMessage("请输入新密码");
            return;
        }
        // Checked last, after the empty checks, so the user gets one message at a time.
        if (!pwd.equals(pwdAgain)) {
            showToastMessage("两次输入的密码不一致");
            return;
        }
        showProgressDialog();
        // The progress dialog is dismissed on every outcome: here on error, or in the nested
        // callback once resetPassword answers.
        Auth.mgr().checkVerificationCode(phone, code, (resp, data) -> {
            if (resp.isError()) {
                dismissProgressDialog();
                showToastMessage(resp.getInfo());
                return;
            }
            // The data from the code check is handed to the reset request unchanged.
            Auth.mgr().resetPassword(phone, pwd, data, (resp2, data2) -> {
                dismissProgressDialog();
                if (resp2.isError()) {
                    showToastMessage(resp2.getInfo());
                    return;
                }
                DialogOk.showDialog("提示", "您的密码已修改成功，点击确定按钮自动登录", "确定", view -> {
                    // Logs in with the phone and the new password passed through MD5.md5Password,
                    // then closes this screen.
                    Auth.mgr().doLogin(phone, MD5.md5Password(pwd), true);
                    finish();
                });
            });
        });
    }
}
