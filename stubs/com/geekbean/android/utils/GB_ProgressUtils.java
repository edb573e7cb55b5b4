// Stand-in for com.geekbean.android.utils.GB_ProgressUtils (not served; not the real library): one
// progress dialog at a time.
package com.geekbean.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GB_ProgressUtils {

    private static final GB_ProgressUtils INSTANCE = new GB_ProgressUtils();
    private ProgressDialog dialog;

    public static GB_ProgressUtils getIntance() {
        return INSTANCE;
    }

    /** cancelable: whether back may close it (then onCancel is told). */
    public void showProgressDialog(String title, String message, DialogInterface.OnCancelListener onCancel,
                                   Context context, boolean cancelable) {
        dismissProgressDialog();
        dialog = new ProgressDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancel);
        dialog.show();
    }

    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
