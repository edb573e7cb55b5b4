/*
 * Shows a plain message dialog with a single confirm button on whatever activity the global
 * callback reports as current.
 */
package com.up366.logic.common.utils;

import android.app.AlertDialog;

import com.up366.common.global.GB;

public class DialogUtil {
    public static void showGlobalDialog(String msg) {
        AlertDialog dialog = new AlertDialog.Builder(GB.getCallBack().getCurrentActivity()).setMessage(msg)
                .setPositiveButton("确定", null).create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
