/*
 * Builds a full-screen dialog that edits either the real name (type 1) or the student number (type
 * 2). The type chooses the title and hint, and on submit it also chooses the validation rule and
 * which Auth info request is sent. A text watcher turns the "完成" right text dark and wires its
 * click handler once the field has text, and turns it grey and unclickable when the field is
 * empty. A successful submit dismisses the dialog and refetches person info; for names it also
 * updates the cached user info and posts RefreshUserInfo.
 */
package com.up366.mobile.user.info;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.TitleBarView;

import java.util.regex.Pattern;

public class UserInfoAmendNameDialog {
    /**
     * type 1 edits the name and type 2 edits the student number. Any other value sets no title or
     * hint and leaves the right text as the layout defines it, and its click handler does nothing.
     */
    public static void show(Context context, int type) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_user_info_amend_name_layout);

        TitleBarView titleBar = (TitleBarView) dialog.findViewById(R.id.title_bar);
        titleBar.setOnBackClickListener(v -> {
            dialog.dismiss();
            Auth.cur().info().fetchPersonInfo();
        });
        titleBar.setWindow(dialog.getWindow());
        titleBar.setUpStatusBarLightMode(true);

        dialog.showIfNot();

        TextView rightTx = dialog.findViewById(R.id.rightText);
        TextView hintView = dialog.findViewById(R.id.user_info_amend_name_hint);
        EditText nameEd = dialog.findViewById(R.id.user_info_amend_name_ev);

        switch (type) {
            case 1: {
                titleBar.setTitle("修改姓名");
                rightTx.setVisibility(View.VISIBLE);
                rightTx.setText("完成");
                // The right text starts grey, the same as the empty-field state the watcher sets.
                rightTx.setTextColor(Color.parseColor("#999999"));
                rightTx.setTextSize(16);

                hintView.setText("2-50个字符，支持中英文、数字间隔符");
                nameEd.setHint("请输入姓名");
                break;
            }
            case 2: {
                titleBar.setTitle("修改学号");
                rightTx.setVisibility(View.VISIBLE);
                rightTx.setText("完成");
                rightTx.setTextColor(Color.parseColor("#999999"));
                rightTx.setTextSize(16);
                hintView.setText("6-20个字符，只支持数字与字母");
                nameEd.setHint("请输入学号");
                break;
            }
        }

        nameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    rightTx.setTextColor(Color.parseColor("#111111"));
                    // This runs on every non-empty edit and replaces the previous click listener
                    // each time. Because the listener reads the field at click time, it makes no
                    // difference which edit installed it.
                    finishEditor(nameEd, rightTx, type, dialog);
                } else {
                    rightTx.setTextColor(Color.parseColor("#999999"));
                    // Only clickability is turned off; the last listener stays attached and
                    // becomes active again once finishEditor sets the view clickable.
                    rightTx.setClickable(false);
                }
            }
        });
    }

    /**
     * Makes the right text clickable and installs a submit handler that validates the current
     * field text with isReal for the given type before sending the request.
     */
    private static void finishEditor(EditText nameEd, TextView rightText, int type, Dialog dialog) {
        rightText.setClickable(true);
        rightText.setOnClickListener(v -> {
            switch (type) {
                case 1: {
                    // The error string only serves as a pass or fail flag; the toast in the else
                    // branch shows its own literal text.
                    String errorMsg = isReal(nameEd.getText().toString(), 1) ? "" : "2-50个字符以内，支持中英文、数字间隔符";
                    if (StringUtils.isEmptyOrNull(errorMsg)) {
                        Auth.cur().info().userInfoAmendName(nameEd.getText().toString(), (response,o) -> {
                            if (response.isError()) {
                                ToastUtils.show(response.getInfo());
                            } else {
                                ToastUtils.show("修改成功");
                                // The cached user object gets the new name before the event is
                                // posted, so subscribers that read it see the updated value ahead
                                // of the refetch.
                                Auth.getUserInfo().setRealname(nameEd.getText().toString());
                                EventBusUtilsUp.post(new RefreshUserInfo(response, Auth.getUserInfo()));
                                dialog.dismiss();
                                Auth.cur().info().fetchPersonInfo();
                            }
                        });
                    } else {
                        ToastUtils.show("2-50个字符以内，支持中英文、数字间隔符");
                    }
                    break;
                }
                case 2: {
                    String errorMsg = isReal(nameEd.getText().toString(), 2) ? "" : "学号格式不对，仅支持6-20个字符,包括字母和数字";
                    if (StringUtils.isEmptyOrNull(errorMsg)) {
                        Auth.cur().info().userInfoAmendStudent(nameEd.getText().toString(), (response,o) -> {
                            if (response.isError()) {
                                ToastUtils.show(response.getInfo());
                            } else {
                                ToastUtils.show("修改成功");
                                // A student number change neither updates the cached user object
                                // nor posts RefreshUserInfo; it relies only on the refetch.
                                dialog.dismiss();
                                Auth.cur().info().fetchPersonInfo();
                            }
                        });
                    } else {
                        ToastUtils.show("学号格式不对，仅支持6-20个字符，包括字母和数字");
                    }
                    break;
                }
            }
        });
    }

    /**
     * 校验姓名（type 1）或学号（type 2）格式
     */
    private static boolean isReal(String str, int type) {
        // For type 1, all whitespace is removed first, then 2–50 characters from the CJK range
        // U+4E00–U+9FA5, ASCII letters, digits or the two middle-dot characters must remain. For
        // example, "a b" becomes "ab" and passes, while "a" fails.
        if (type == 1) {
            // 去掉输入空格
            String trim = str.replaceAll("\\s", "");
            String regex = "[\u4e00-\u9fa5a-zA-Z0-9·•]{2,50}";
            return Pattern.compile(regex).matcher(trim).matches();
        } else if (type == 2) {
            // matches() must cover the whole string, so the trailing "$" adds nothing. "ab12cd"
            // passes, while "ab12c" (5 characters) and "ab_123" fail.
            return Pattern.compile("([a-zA-Z0-9]){6,20}$").matcher(str).matches();
        }
        return false;
    }
}
