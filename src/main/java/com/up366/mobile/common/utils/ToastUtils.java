/*
 * Shows short toast messages from any thread through one shared Toast. The Toast is created on
 * first use with the application context, and later messages only replace its text. Both show
 * overloads do the display on the main thread, either directly or by posting a task. Each display
 * first checks whether notifications are enabled. When they are off, no toast is shown, and a
 * dialog offers to open this app's system settings page.
 */
package com.up366.mobile.common.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.Toast;

import com.up366.common.global.GB;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOk;

public class ToastUtils {
    /**
     * Shared by both showMes overloads. It is reached only through show, which always moves the
     * work onto the main thread.
     */
    private static Toast toast;
    public static void show(final String msg) {
        if(TaskUtils.isMainThread()) {
            showMes(msg);
        }
        else {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    showMes(msg);
                }
            });
        }
    }

    @SuppressLint("ShowToast")
    private static void showMes(String msg) {
        // Returns without showing anything when notifications are off, because hasNotifyPermission
        // has already put up the dialog.
        if (!hasNotifyPermission()) return;
        if (toast == null) {
            toast = Toast.makeText(GB.getCallBack().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    @SuppressLint("ShowToast")
    private static void showMes(int strId) {
        if (!hasNotifyPermission()) return;
        if (toast == null) {
            toast = Toast.makeText(GB.getCallBack().getApplicationContext(), strId, Toast.LENGTH_SHORT);
        }
        toast.setText(strId);
        toast.show();
    }

    private static boolean hasNotifyPermission(){
        NotificationManagerCompat manager = NotificationManagerCompat.from(GB.getCallBack().getApplicationContext());
        // The dialog's listener acts only when the clicked view is the confirm button.
        if(!manager.areNotificationsEnabled()){
            DialogOk.showDialog("开启通知","您的通知权限尚未打开，\n请到通知管理内部，开启允许通知。", "去授权", -16745729, new View.OnClickListener() {
                @Override
                public void onClick(View dialog) {
                    if (dialog.getId() == R.id.dialog_common_confirm) {
                        toRequestNotifyPermission();
                    }
                }
            });
            return false;
        }
        return true;
    }

    private static void toRequestNotifyPermission() {
        try {
            // Opens the system app-details screen for this package. NEW_TASK is needed because
            // startActivity is called on the application context, not on an Activity.
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", GB.getCallBack().getApplicationContext().getPackageName(), null);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setData(uri);
            GB.getCallBack().getApplicationContext().startActivity(localIntent);
        } catch (Exception e) {
            // If the settings screen cannot be started, a dialog lists manual steps instead, and
            // its button listener does nothing more.
            DialogOk.showDialog("请手动开启通知", "手机管家—>应用权限管理—>通知管理—>找到自己的应用—>开启通知权限。", "确认", -16745729, new View.OnClickListener() {
                @Override
                public void onClick(View dialog) {

                }
            });
        }
    }

    public static void show(final int strId) {
        if(TaskUtils.isMainThread()) {
            showMes(strId);
        }
        else {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    showMes(strId);
                }
            });
        }
    }
}
