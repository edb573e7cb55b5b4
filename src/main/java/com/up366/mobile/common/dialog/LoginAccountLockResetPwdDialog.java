/*
 * Last step of the lock recovery: a full-screen form where the new password is entered twice, and
 * whose button resets it and then offers to log in. Mode 1 resets through the mobile and the
 * verification value from the previous step; mode 2 resets by the account text. After a successful
 * reset, confirming a DialogOk logs in with the mobile and a hashed form of the password.
 */
package com.up366.mobile.common.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.up366.common.ValidateUtilsUp;
import com.up366.common.digest.MD5;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.TitleBarView;

public class LoginAccountLockResetPwdDialog {
    /**
     * mobile is shown as passed in. type picks the reset call, and any value other than 1 or 2
     * makes the button do nothing.
     */
    public static void show(Context context, String mobile, String verificationCode, int type, String accountText) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_account_lock_reset_pwd_layout);

        TitleBarView titleBarView = dialog.findViewById(R.id.title_bar);
        titleBarView.setOnBackClickListener(v -> dialog.dismiss());
        titleBarView.setWindow(dialog.getWindow());
        titleBarView.setUpStatusBarLightMode(true);
        dialog.showIfNot();

        TextView mobileView = dialog.findViewById(R.id.tip_mobile);
        mobileView.setText(mobile);

        EditText passwordContent = dialog.findViewById(R.id.password);
        EditText passwordAgainContent = dialog.findViewById(R.id.password_again);
        Button resetAndLogin = dialog.findViewById(R.id.reset_and_login);

        Button saveBtn = resetAndLogin;
        EditText pwd = passwordContent;
        EditText pwdAgain = passwordAgainContent;
        // Enables the reset button only while both password fields hold text.
        NewTextWatcher newTextWatcher = new NewTextWatcher(pwd, pwdAgain, saveBtn);
        pwd.addTextChangedListener(newTextWatcher);
        pwdAgain.addTextChangedListener(newTextWatcher);

        resetAndLogin.setOnClickListener(view -> {
            if (type == 1) {
                resetPassword(passwordContent, passwordAgainContent, mobile, verificationCode);
            } else if (type == 2) {
                resetNoMobilePassword(accountText, passwordContent, passwordAgainContent, mobile);
            }

        });
    }

    private static void resetPassword(EditText passwordContent, EditText passwordAgainContent, String phoneNumber, String verificationCode) {
        String pwd = passwordContent.getText().toString();
        String pwdAgain = passwordAgainContent.getText().toString();
        // Mismatch is checked before format, so two different passwords always get the mismatch
        // toast even if both are well formed.
        if (!pwd.equals(pwdAgain)){
            ToastUtils.show("两次密码输入不一致，请重新输入");
            return;
        }
        if (!ValidateUtilsUp.isPassword(pwd) || !ValidateUtilsUp.isPassword(pwdAgain)) {
            ToastUtils.show("密码格式不对，请输入6-15位字母数字组合");
            return;
        }

        // Login form of the password: MD5 of the lowercased MD5 with a fixed salt appended,
        // lowercased again. The reset request itself receives the plain pwd; finalpwd is used only
        // by the later doLogin.
        final String finalpwd = MD5.md5(MD5.md5(pwd).toLowerCase() + "fa&s*l%$k!fq$k!ld@fjlk").toLowerCase();

        Auth.mgr().resetPassword(phoneNumber, pwd, verificationCode, (resp, data) -> {
            if (!resp.isError()) {
                // Login happens only after the user presses the confirm button on the success
                // dialog.
                DialogOk.showDialog("提示", "您的密码已修改成功，点击确定按钮自动登录", "确定",
                        view -> Auth.mgr().doLogin(phoneNumber, finalpwd, true));
            } else {
                ToastUtils.show(resp.getInfo());
            }
        });
    }

    private static void resetNoMobilePassword(String accountText, EditText passwordContent, EditText passwordAgainContent, String phoneNumber) {
        String pwd = passwordContent.getText().toString();
        String pwdAgain = passwordAgainContent.getText().toString();
        if (!pwd.equals(pwdAgain)) {
            ToastUtils.show("两次密码输入不一致，请重新输入");
            return;
        }
        if (!ValidateUtilsUp.isPassword(pwd) || !ValidateUtilsUp.isPassword(pwdAgain)) {
            ToastUtils.show("密码格式不对，请输入6-15位字母数字组合");
            return;
        }

        final String finalpwd = MD5.md5(MD5.md5(pwd).toLowerCase() + "fa&s*l%$k!fq$k!ld@fjlk").toLowerCase();
        // Sends both entries and the account text instead of a phone and code. The later login
        // still uses the phone number carried over from the previous step.
        Auth.mgr().resetNoMobilePassword(accountText, pwd, pwdAgain, (resp, data) -> {
            if (!resp.isError()) {
                DialogOk.showDialog("提示", "您的密码已修改成功，点击确定按钮自动登录", "确定",
                        view -> Auth.mgr().doLogin(phoneNumber, finalpwd, true));
            } else {
                ToastUtils.show(resp.getInfo());
            }
        });
    }

    /**
     * Applies the same enable rule as the watcher in LoginAccountLockNoMobileDialog, here to the
     * two password fields.
     */
    static class NewTextWatcher implements TextWatcher {
        EditText pwd;
        EditText pwdAgain;
        private Button saveBtn;

        public NewTextWatcher(EditText editText1, EditText editText2, Button view) {
            this.pwd = editText1;
            this.pwdAgain = editText2;
            this.saveBtn = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String editTextStr1 = pwd.getText().toString();
            String editTextStr2 = pwdAgain.getText().toString();
            if (editTextStr1.length() > 0 && editTextStr2.length() > 0) {
                saveBtn.setEnabled(true);
            } else {
                saveBtn.setEnabled(false);
            }
        }
    }

}
