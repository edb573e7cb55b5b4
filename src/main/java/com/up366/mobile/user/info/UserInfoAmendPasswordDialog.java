/*
 * Builds a full-screen dialog for changing the password from an old, a new and a confirmation
 * field. A shared watcher enables the save button only when all three fields are non-empty. Saving
 * checks connectivity, then checks each field's format and combines the failures into one
 * multi-line toast. It then rejects a new password equal to the old one and a confirmation that
 * differs. Only after that does it call userInfoAmendPassword, which dismisses the dialog on
 * success. The back button only dismisses the dialog.
 */
package com.up366.mobile.user.info;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.TitleBarView;

import java.util.regex.Pattern;

public class UserInfoAmendPasswordDialog {
    public static void show(Context context) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_user_info_amend_password_layout);

        TitleBarView titleBar = (TitleBarView) dialog.findViewById(R.id.title_bar);
        titleBar.setOnBackClickListener(v -> {
            dialog.dismiss();
        });
        titleBar.setWindow(dialog.getWindow());
        titleBar.setUpStatusBarLightMode(true);

        dialog.showIfNot();

        EditText oldPwdText = dialog.findViewById(R.id.amend_password_old_pwd);
        EditText newPwdText = dialog.findViewById(R.id.amend_password_new_pwd);
        EditText newPwdAgainText = dialog.findViewById(R.id.amend_password_new_pwd_again);
        Button saveButton = dialog.findViewById(R.id.user_info_save_pwd);

        // One watcher on all three fields re-checks every field on any edit.
        NewTextWatcher watcher = new NewTextWatcher(oldPwdText, newPwdText, newPwdAgainText,
                saveButton);
        oldPwdText.addTextChangedListener(watcher);
        newPwdText.addTextChangedListener(watcher);
        newPwdAgainText.addTextChangedListener(watcher);

        saveButton.setOnClickListener(v -> savePassword(oldPwdText, newPwdText, newPwdAgainText, dialog));
    }

    /**
     * Recomputes the save button's enabled state from the three password fields after each edit;
     * it checks only that each field is non-empty.
     */
    static class NewTextWatcher implements TextWatcher {
        private Button saveBtn;
        EditText oldPwd, newPwd, newPwdAgain;

        public NewTextWatcher(EditText oldPwd, EditText newPwd, EditText newPwdAgain,
                              Button saveBtn) {
            this.oldPwd = oldPwd;
            this.newPwd = newPwd;
            this.newPwdAgain = newPwdAgain;
            this.saveBtn = saveBtn;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (oldPwd.getText().toString().length() > 0 && newPwd.getText().toString().length() > 0
                    && newPwdAgain.getText().toString().length() > 0) {
                saveBtn.setEnabled(true);
            } else {
                saveBtn.setEnabled(false);
            }
        }
    }

    /**
     * The order matters: network first, then per-field format, then new equals old, then the
     * confirmation match, and the request is sent only when all pass.
     */
    private static void savePassword(EditText oldPwdText, EditText newPwdText,
                                     EditText newPwdAgainText, Dialog dialog) {
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络未连接，请检查您的网络！");
            return;
        }


        String oldPwd = oldPwdText.getText().toString();
        String newPwd = newPwdText.getText().toString();
        String newPwdAgain = newPwdAgainText.getText().toString();

        String errorMsg = "";
        // Each checker is called twice, once to test and once to build the message, with a prefix
        // of 原, 新 or 确认. For example, old "abc" adds "原密码为6-15位字母数字组合" plus a newline.
        errorMsg += StringUtils.isEmptyOrNull(checkOldPassword(oldPwd)) ? "" : "原" + checkOldPassword(oldPwd) + "\n";
        errorMsg +=StringUtils.isEmptyOrNull(checkPassword(newPwd)) ? "" : "新" + checkPassword(newPwd) + "\n";
        errorMsg +=StringUtils.isEmptyOrNull(checkPassword(newPwdAgain)) ? "" : "确认" + checkPassword(newPwdAgain);

        if (!StringUtils.isEmptyOrNull(errorMsg)) {
            ToastUtils.show(errorMsg);
            return;
        }

        // Equality with the old password is tested only after both values pass the format checks.
        if (newPwd.equals(oldPwd)) {
            ToastUtils.show("新旧密码一样，请重新输入");
            return;
        }

        if (!newPwd.equals(newPwdAgain)) {
            ToastUtils.show("输入的新密码不一致");
            return;
        }

        // Both the new password and its confirmation are sent, and at this point they are already
        // known to be equal.
        Auth.cur().info().userInfoAmendPassword(oldPwd, newPwd, newPwdAgain, (response,o) -> {
            if (response.isError()) {
                ToastUtils.show(response.getInfo());
            } else {
                ToastUtils.show("修改成功");
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the same empty, length and CJK checks as checkPassword but has no pattern, so an old
     * password longer than 15 characters or containing symbols still passes.
     */
    private static String checkOldPassword(String password) {
        if (password == null || password.length() == 0) {
            return "密码不能为空";
        }
        if (password.length() < 6) {
            return "密码为6-15位字母数字组合";
        }

        // Any char in the range 0x4E00–0x9FBB rejects the password.
        for (char c : password.toCharArray()) {
            if (c >= 0x4E00 && c <= 0x9FBB) {
                return "密码不可为中文";
            }
        }
        return "";
    }

    /**
     * 密码
     **/
    public static String checkPassword(String password) {
        // Returns an empty string when the password is valid, or else the first failing rule's
        // message; null and empty are handled before any length or character checks.
        if (password == null || password.length() == 0) {
            return "密码不能为空";
        }
        if (password.length() < 6) {
            return "密码为6-15位字母数字组合";
        }

        for (char c : password.toCharArray()) {
            if (c >= 0x4E00 && c <= 0x9FBB) {
                return "密码不可为中文";
            }
        }

        /*密码6-15位，区分大小写，包含数字字母*/
        Pattern passwordPattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$");

        // The lookaheads reject passwords made only of digits or only of letters, and the anchors
        // make find() behave like a whole-string match. "123456" fails, "abc123" passes, and
        // "abc12!" fails.
        if (passwordPattern.matcher(password).find()) {
            return "";
        }

        // This also covers passwords longer than 15 characters, which pass the earlier checks.
        return "密码为6-15位字母数字组合";
    }
}
