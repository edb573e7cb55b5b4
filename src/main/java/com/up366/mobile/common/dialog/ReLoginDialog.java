/*
 * Shows a single re-login prompt on the main thread over the current activity, with a button that
 * opens LoginActivity. Two static fields hold the state shared across calls: a guard flag and the
 * live dialog.
 */
package com.up366.mobile.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.up366.common.global.GB;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;

public class ReLoginDialog {

    /**
     * Guard that makes repeated show() calls do nothing while a prompt is pending or visible.
     */
    private static boolean hasShow = false;
    private static AlertDialog dialog = null;

    public static void show() {
        if (hasShow)
            return;
        // Set before posting, so calls made before the main-thread task runs do not queue a second
        // dialog.
        hasShow = true;
        TaskUtils.postMainTask(() -> {
            Context context = GB.getCallBack().getCurrentActivity();
            View secondView = LayoutInflater.from(context).inflate(R.layout.dialog_login_tip, null);
            dialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog).create();
            dialog.setView(secondView);
            // Dismissal clears both static fields. This is the only place hasShow returns to
            // false, so the next show() can build a new dialog.
            dialog.setOnDismissListener(dialog1 -> {
                ReLoginDialog.dialog = null;
                ReLoginDialog.hasShow = false;
            });
            TextView contentTV = secondView.findViewById(R.id.login_dialog_title_tv_two);
            contentTV.setText("登录信息失效，请重新登录");
            secondView.findViewById(R.id.second_tip).setVisibility(View.GONE);
            TextView submitTV = secondView.findViewById(R.id.login_dialog_submit_notsee_btn);
            submitTV.setText("重新登录");
            // Starts the login screen, then dismisses. The dismiss runs the listener above and
            // resets the guard.
            submitTV.setOnClickListener(view1 -> {
                context.startActivity(new Intent(context, LoginActivity.class));
                dialog.dismiss();
            });
            dialog.show();
        });
    }
}
