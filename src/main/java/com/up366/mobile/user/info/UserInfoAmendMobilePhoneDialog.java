/*
 * Builds a full-screen dialog for changing the account's mobile number using a phone field, an SMS
 * verification code and a password. One shared NewTextWatcher on all three fields enables the save
 * button only when every field is non-empty, and enables the send-code button whenever the phone
 * field has text. Sending a code first checks the phone format and connectivity, then requests the
 * code; on success it runs a 60-second countdown on the button. Saving checks connectivity and the
 * phone format, then calls saveAmendMobile; on success it dismisses the dialog and refetches
 * person info, as the title bar back button also does.
 */
package com.up366.mobile.user.info;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ValidateUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.TitleBarView;

public class UserInfoAmendMobilePhoneDialog {
    public static void show(Context context) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_user_info_amend_phone_layout);

        TitleBarView titleBar = (TitleBarView) dialog.findViewById(R.id.title_bar);
        titleBar.setOnBackClickListener(v -> {
            dialog.dismiss();
            Auth.cur().info().fetchPersonInfo();
        });
        titleBar.setWindow(dialog.getWindow());
        titleBar.setUpStatusBarLightMode(true);

        dialog.showIfNot();

        EditText phoneText = dialog.findViewById(R.id.user_info_amend_mobile_phone);
        EditText codeText = dialog.findViewById(R.id.user_info_verification_code);
        EditText pwdText = dialog.findViewById(R.id.user_info_password);
        Button saveButton = dialog.findViewById(R.id.user_info_save);
        // All three field values are read at click time and passed as plain strings.
        saveButton.setOnClickListener(v -> savePwd(getText(phoneText), getText(codeText), getText(pwdText), dialog));

        Button sendCodeButton = dialog.findViewById(R.id.user_info_send_verification_code);
        sendCodeButton.setOnClickListener(v -> getVerficationCode(phoneText, sendCodeButton));

        // One watcher instance serves all three fields, so an edit in any of them re-evaluates
        // both buttons from the current contents of every field.
        NewTextWatcher watcher = new NewTextWatcher(phoneText, codeText, pwdText,
                saveButton, sendCodeButton);
        phoneText.addTextChangedListener(watcher);
        codeText.addTextChangedListener(watcher);
        pwdText.addTextChangedListener(watcher);
    }


    private static String getText(EditText text) {
        return text.getText().toString();
    }

    /**
     * Holds references to the three inputs and both buttons so that each text change can recompute
     * the buttons' enabled states from scratch, without tracking which field changed.
     */
    static class NewTextWatcher implements TextWatcher {
        private Button saveBtn;
        private Button sendVerificationCode;
        EditText sendPhoneNumber, verificationCode, inputPwd;

        public NewTextWatcher(EditText sendPhoneNumber, EditText verificationCode, EditText inputPwd,
                              Button saveBtn, Button sendVerificationCode) {
            this.sendPhoneNumber = sendPhoneNumber;
            this.verificationCode = verificationCode;
            this.inputPwd = inputPwd;
            this.saveBtn = saveBtn;
            this.sendVerificationCode = sendVerificationCode;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Save is enabled only when phone, code and password all have at least one character;
            // no format is checked here.
            if (sendPhoneNumber.getText().toString().length() > 0 && verificationCode.getText().toString().length() > 0
                    && inputPwd.getText().toString().length() > 0) {
                saveBtn.setEnabled(true);
            } else {
                saveBtn.setEnabled(false);
            }

            // Only the phone field matters for the send-code button.
            if (StringUtils.isEmptyOrNull(sendPhoneNumber.getText().toString())) {
                sendVerificationCode.setEnabled(false);
            } else {
                sendVerificationCode.setEnabled(true);
            }
        }
    }

    /**
     * The checks run in order: empty phone, invalid mobile format, then no network. Each failure
     * shows a toast and returns before any request is sent.
     */
    private static void getVerficationCode(EditText text, Button sendVerificationCode) {
        String s = text.getText().toString();
        if (StringUtils.isEmptyOrNull(s)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!ValidateUtilsUp.isMobile(s)) {
            ToastUtils.show("请输入有效手机号");
            return;
        }
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络异常，请检查网络连接");
            return;
        }
        Auth.cur().info().getVerificationCode(s, (response, o) -> {
            if (!response.isError()) {
                // 启动倒计时
                new CountDownTimer(60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // The division truncates, so 59,400 ms remaining is shown as "59s".
                        sendVerificationCode.setText(millisUntilFinished / 1000 + "s");
                        // Repeat sends are blocked by clickability rather than the enabled state,
                        // so the watcher's setEnabled calls during the countdown do not lift the
                        // block.
                        sendVerificationCode.setClickable(false);
                    }

                    // On finish the button is made clickable and enabled again regardless of the
                    // phone field's current contents; the next edit re-applies the watcher's rule.
                    public void onFinish() {
                        sendVerificationCode.setClickable(true);
                        sendVerificationCode.setEnabled(true);
                        sendVerificationCode.setText("发送验证码");
                    }
                }.start();
            } else {
                ToastUtils.show(response.getInfo());
            }
        });
    }


    /**
     * Submits the mobile change, not a password change. Before the request, only connectivity and
     * the phone format are checked locally.
     */
    private static void savePwd(String phone, String verificationCode, String password, Dialog dialog) {
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络未连接,请检查您的网络");
            return;
        }

        // Only the phone is validated here; the code and password are just guaranteed non-empty by
        // the watcher's save-button rule.
        String errorMsg = "";
        if (!ValidateUtilsUp.isMobile(phone)) {
            errorMsg = "手机号码不正确";
        }

        if (!StringUtils.isEmptyOrNull(errorMsg)) {
            ToastUtils.show(errorMsg);
            return;
        }

        Auth.cur().info().saveAmendMobile(phone, verificationCode, password, (response, o) -> {
            if (response.isError()) {
                ToastUtils.show(response.getInfo());
            } else {
                ToastUtils.show("修改成功");
                dialog.dismiss();
                // After a successful save the dialog closes before person info is fetched again.
                Auth.cur().info().fetchPersonInfo();
            }
        });
    }
}
