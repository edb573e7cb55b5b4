/*
 * Static helpers that show single-button message dialogs on the current activity, using
 * BaseDialog's common layout. The shorter overloads fill in default title and button text from
 * resources and lead to the six-argument showDialog. That method hides the cancel button and its
 * divider, wires the confirm click to dismiss first and then call the listener, applies an
 * optional color and shows the dialog. showSyncTimeErrorDialog builds the same dialog but
 * non-cancelable. showDialogWithAutoDismiss wires no listener and closes itself after a delay.
 */
package com.up366.mobile.common.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;

public class DialogOk {

    public static void showDialog(String msg){
        showDialog(GB.getCallBack().getCurrentActivity().getResources().getString(R.string.tip_common_tip), msg);
    }
    public static void showDialog( String title, String msg){
        showDialog( title, msg, GB.getCallBack().getCurrentActivity().getResources().getString(R.string.confirm));
    }
    public static void showDialog( String title, String msg, String okStr){
        // The default listener only logs, so the click just dismisses the dialog.
        showDialog( title, msg, okStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("点击的确定按钮!");
            }
        });
    }

    public static void showDialog(String msg, String okStr, View.OnClickListener listener){
        // In this overload the title is the R.string.confirm text.
        showDialog(GB.getCallBack().getCurrentActivity().getResources().getString(R.string.confirm), msg, okStr, listener);
    }

    public static void showDialog(String title, CharSequence msg, String ok,
                                  View.OnClickListener listener) {
        showDialog(title, msg, ok, 0, listener, null);
    }

    public static void showDialog(String title, CharSequence msg, String ok, View.OnClickListener listener
            , DialogInterface.OnDismissListener dismissListener) {
        showDialog(title, msg, ok, 0, listener, dismissListener);
    }
    public static void showDialog(String title, CharSequence msg, String ok,int color, View.OnClickListener listener) {
        showDialog(title, msg, ok, color, listener, null);
    }
    public static void showDialog(String title, CharSequence msg, String ok,int color, View.OnClickListener listener
            , DialogInterface.OnDismissListener dismissListener) {
        final BaseDialog dialog = new BaseDialog(GB.getCallBack().getCurrentActivity());

        dialog.defaultCreate().setText(R.id.dialog_common_msg, msg)
                .setText(R.id.dialog_common_title, title)
                .setText(R.id.dialog_common_confirm, ok)
                .setVisible(new int[]{R.id.btn_hor_spilt, R.id.dialog_common_cancel}, View.GONE)
                .setOnClickListener(new int[]{R.id.dialog_common_confirm}, listener);
        // A color of 0 keeps the layout's color, so 0 can't be used to request a fully transparent
        // button color.
        if(color != 0) {
            dialog.setTextColor(R.id.dialog_common_confirm, color);
        }
        // A null listener leaves the dialog with no dismiss callback.
        dialog.setOnDissmissListener(dismissListener);
        dialog.showIfNot();
    }

    public static void showSyncTimeErrorDialog(String title, CharSequence msg, String ok,
                                  View.OnClickListener listener) {
        final BaseDialog dialog = new BaseDialog(GB.getCallBack().getCurrentActivity());

        dialog.defaultCreate().setText(R.id.dialog_common_msg, msg)
                .setText(R.id.dialog_common_title, title)
                .setText(R.id.dialog_common_confirm, ok)
                .setVisible(new int[]{R.id.btn_hor_spilt, R.id.dialog_common_cancel}, View.GONE)
                .setOnClickListener(new int[]{R.id.dialog_common_confirm}, listener).setCancelable(false);
        // Back presses and outside touches won't close it, so only the confirm click does.
        dialog.setCancelable(false);
        dialog.showIfNot();
    }

    public static void showDialogWithAutoDismiss(String title, String msg, String ok, int delayMillis){
        final BaseDialog dialog = new BaseDialog(GB.getCallBack().getCurrentActivity());

        dialog.defaultCreate().setText(R.id.dialog_common_msg, msg)
                .setText(R.id.dialog_common_title, title)
                .setText(R.id.dialog_common_confirm, ok)
                .setVisible(new int[]{R.id.btn_hor_spilt, R.id.dialog_common_cancel}, View.GONE)
                .setCancelable(false);
        dialog.showIfNot();

        // The delay counts from this call, and dismiss runs on the main thread whether or not the
        // dialog is still showing.
        TaskUtils.postMainTaskDelay(delayMillis, () ->{
            dialog.dismiss();
        });
    }
}
