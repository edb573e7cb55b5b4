/*
 * Prompts a signed-in user to complete the profile, showing at most one prompt until clearState is
 * called. handleUserInfo checks the mobile number first and the reserved1 field second. Both
 * prompts set the same flag, and MainActivity resets it on logout.
 */
package com.up366.mobile.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.user.info.UserInfoActivity;
import com.up366.mobile.user.info.UserInfoAmendMobilePhoneDialog;

public class TipDialog {
    /**
     * Shared by both prompts whatever its name says; once it is set, handleUserInfo shows nothing
     * more.
     */
    private boolean hasAddStuIdDialogShowed = false;
    Activity activity = null;

    TipDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * All three conditions must hold: an empty mobile number, no prompt shown yet and a signed-in
     * user. Only when the first branch fails is reserved1 checked the same way.
     */
    void handleUserInfo() {
        // 排序问题，先检查手机号吧
        if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile()) && !hasAddStuIdDialogShowed && Auth.isAuth()) {
            handlePhoneNum();
        } else if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getReserved1()) && !hasAddStuIdDialogShowed && Auth.isAuth()) {
            handleStudentNum();
        }
    }

    private void handlePhoneNum() {
        hasAddStuIdDialogShowed = true;
        // The dialog is built on the current activity from GB, while the follow-up mobile dialog
        // uses the stored activity.
        BaseDialog dialog = new BaseDialog(GB.getCallBack().getCurrentActivity());
        dialog.create(R.layout.dialog_bind_mobile).setOnClickListener(new int[]{R.id.dialog_d_f_ok}, (view) -> {
            if (view.getId() == R.id.dialog_d_f_ok) {
                UserInfoAmendMobilePhoneDialog.show(activity);
            }
        });
        dialog.show();
    }

    private void handleStudentNum() {
        hasAddStuIdDialogShowed = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("您的学号为空，请尽快添加");
        builder.setPositiveButton("前往添加", (dialog, which) -> {
            Intent intent = new Intent(activity, UserInfoActivity.class);
            activity.startActivity(intent);
        });

        // Only closes the dialog. The flag stays set, so the prompt comes back only after
        // clearState.
        builder.setNegativeButton("下次再说", (dialog, which) -> {
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void clearState() {
        hasAddStuIdDialogShowed = false;
    }
}
