/*
 * Full-screen notice between verification and password reset. Its back button closes it, and its
 * reset button opens LoginAccountLockResetPwdDialog with the same mobile, verification value, mode
 * and account text.
 */
package com.up366.mobile.common.dialog;

import android.content.Context;
import android.view.View;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

public class LoginAccountLockTipDialog {
    public static void show(Context context, String mobile, String verificationCode, int type, String accountText) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_account_lock_tip_layout);

        TitleBarView titleBarView = dialog.findViewById(R.id.title_bar);
        titleBarView.setOnBackClickListener(v -> dialog.dismiss());
        titleBarView.setWindow(dialog.getWindow());
        titleBarView.setUpStatusBarLightMode(true);
        dialog.showIfNot();

        dialog.findViewById(R.id.reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only modes 1 and 2 continue, and any other type leaves the button inert. Nothing
                // is dismissed here, so this notice stays open beneath the reset form.
                if (type == 1) {
                    LoginAccountLockResetPwdDialog.show(context, mobile, verificationCode, 1, accountText);
                } else if (type == 2) {
                    LoginAccountLockResetPwdDialog.show(context, mobile, verificationCode, 2, accountText);
                }
            }
        });
    }
}
