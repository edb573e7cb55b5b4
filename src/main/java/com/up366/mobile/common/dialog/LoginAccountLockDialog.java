/*
 * Shows a single non-cancelable notice when login reports a locked account or a locked device,
 * built on the main thread from a data-bound model. The static hasShow flag stops a second call
 * from stacking another dialog until the first is dismissed or the type turns out to be unhandled.
 * For a locked account the button opens the password reset screen. For a locked device it opens
 * LoginAccountLockNoMobileDialog with or without the bound mobile, logs out if signed in, and
 * closes this notice.
 */
package com.up366.mobile.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.SplashActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.DialogLoginTipBinding;
import com.up366.mobile.user.setting.ResetPasswordActivity;

public class LoginAccountLockDialog {

    /**
     * Shared across all calls. It is set before the work is posted, so a repeat call that arrives
     * before the dialog appears is also dropped. It is cleared by the dismiss listener or by an
     * unknown type.
     */
    private static boolean hasShow = false;

    public static void show(final String type, final Response resp, final String accountText) {
        if (hasShow) {
            return;
        }
        hasShow = true;

        TaskUtils.postMainTask(() -> {
            final LoginLockDialogModel model = new LoginLockDialogModel();
            // Requests a refresh of the person info. The lock-device button later reads mobile,
            // username and real name from Auth.getUserInfo().
            Auth.cur().info().fetchPersonInfo();
            if ("lock-account".equals(type)) {
                model.icon = R.drawable.login_account_error;
                model.tip = resp.getInfo();
                model.tip2 = "为了您的账号安全，请找回密码";
                model.btnText = "找回密码";
                // model.dialog is read at click time; showDialog fills it in before the dialog can
                // be clicked.
                model.event = v -> {
                    final Context ctx = GB.getCallBack().getCurrentActivity();
                    ctx.startActivity(new Intent(ctx, ResetPasswordActivity.class));
                    model.dialog.dismiss();
                };

            } else if ("lock-device".equals(type)) {
                model.icon = R.drawable.login_account_error;
                model.tip = resp.getInfo();
                model.tip2 = "为了您的账号安全，请重置密码";
                model.btnText = "重置密码";
                model.event = v -> {
                    final Activity ctx = GB.getCallBack().getCurrentActivity();
                    String mobile = Auth.getUserInfo().getMobile();
                    String username = Auth.getUserInfo().getUsername();
                    String realName = Auth.getUserInfo().getRealname();
                    // A non-empty mobile picks mode 1, which verifies the bound number. Otherwise
                    // mode 2 passes a null number so the user types one in.
                    if (!StringUtils.isEmptyOrNull(mobile)) {//绑定了手机号
                        LoginAccountLockNoMobileDialog.show(ctx, username, realName, mobile, 1, accountText);
                    } else {//未绑定手机号
                        LoginAccountLockNoMobileDialog.show(ctx, username, realName, null, 2, accountText);
                    }

                    // The next dialog is opened first and the session is ended only if one exists.
                    // In both branches this notice is dismissed, which clears hasShow.
                    if (Auth.isAuth()) {
                        Auth.logout();
                        model.dialog.dismiss();
                    } else {
                        model.dialog.dismiss();
                    }
                };
            } else {
                // For an unknown type the flag is cleared, so a later call with a valid type can
                // still show.
                Logger.error("TAG - 2018/5/4 - LoginAccountLockDialog - no handle type : " + type);
                hasShow = false;
                return;
            }
            // On the splash screen the dialog waits 2000 ms. showDialog then uses whatever
            // activity is current at that time.
            if (GB.getCallBack().getCurrentActivity() instanceof SplashActivity) {
                TaskUtils.postMainTaskDelay(2000, () -> showDialog(model));
            } else {
                showDialog(model);
            }
        });




    }

    /**
     * Inflates the data-bound layout on the current activity and stores the dialog in the model so
     * the button listener can dismiss it. setCancelable(false) keeps back press and outside taps
     * from closing it. The dismiss listener resets hasShow.
     */
    private static void showDialog(LoginLockDialogModel model) {
        Activity context = GB.getCallBack().getCurrentActivity();
        DialogLoginTipBinding binding = DataBindingUtil.inflate(context.getLayoutInflater(), R.layout.dialog_login_tip, null, false);
        binding.setModel(model);

        model.dialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog)
                .setView(binding.getRoot()).setCancelable(false)
                .setOnDismissListener(dialogInterface -> hasShow = false)
                .create();
        model.dialog.show();
    }

    /**
     * Plain data holder read by the layout binding. The two static adapters bind an int drawable
     * id to android:src and a listener to android:onClick.
     */
    public static class LoginLockDialogModel {
        public int icon;
        public String tip;
        public String tip2;
        public String btnText;
        public View.OnClickListener event;
        public Dialog dialog;

        @BindingAdapter("android:src")
        public static void setImageViewResource(ImageView imageView, int gid) {
            imageView.setImageResource(gid);
        }

        @BindingAdapter("android:onClick")
        public static void setOnClickListener(View view, View.OnClickListener event) {
            view.setOnClickListener(event);
        }

    }
}
