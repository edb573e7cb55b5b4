/*
 * Static helpers that show two-button confirm and cancel dialogs on the current activity, using
 * BaseDialog's common layout. Both buttons share one listener and both dismiss the dialog before
 * it runs, so the listener must tell them apart by the clicked view's id.
 */
package com.up366.mobile.common.dialog;

import android.content.res.Resources;
import android.view.View;

import com.up366.common.global.GB;
import com.up366.mobile.R;

public class DialogOkCancle {



    public static void showDialog(String title, String msg, View.OnClickListener listener){
        Resources res = GB.getCallBack().getCurrentActivity().getResources();
        // Colors of 0 keep the layout's own colors for both buttons.
        showDialog(title, msg, res.getString(R.string.confirm), 0, res.getString(R.string.cancel), 0, listener);
    }

    public static void showDialog(String title, CharSequence msg, String ok, final View.OnClickListener listener) {
        final BaseDialog dialog = new BaseDialog(GB.getCallBack().getCurrentActivity());
        String cancleStr = GB.getCallBack().getCurrentActivity().getResources().getString(R.string.cancel);
        dialog.defaultCreate().setText(R.id.dialog_common_msg, msg).setText(R.id.dialog_common_title, title)
                .setText(R.id.dialog_common_confirm, ok)
                .setText(R.id.dialog_common_cancel, cancleStr)
                .setOnClickListener(new int[]{R.id.dialog_common_confirm, R.id.dialog_common_cancel}, listener);
        // Here the cancel button always gets colorDefaultDialogBtn, while the confirm button keeps
        // the layout's color.
        dialog.setTextColor(R.id.dialog_common_cancel,
                dialog.getContext().getResources().getColor(R.color.colorDefaultDialogBtn));
        dialog.showIfNot();
    }

    /**
     * A color argument of 0 leaves that button at the layout's color.
     */
    public static void showDialog(String title, String msg, String ok, int okColor, String cancle, int cancleColor, View.OnClickListener listener) {
        final BaseDialog dialog = new BaseDialog(GB.getCallBack().getCurrentActivity());
        dialog.defaultCreate().setText(R.id.dialog_common_msg, msg).setText(R.id.dialog_common_title, title)
                .setText(R.id.dialog_common_confirm, ok)
                .setText(R.id.dialog_common_cancel, cancle)
                .setOnClickListener(new int[]{R.id.dialog_common_confirm, R.id.dialog_common_cancel}, listener);
        if(cancleColor != 0){
            dialog.setTextColor(R.id.dialog_common_cancel, cancleColor);
        }
        if(okColor != 0){
            dialog.setTextColor(R.id.dialog_common_confirm, okColor);
        }
        dialog.showIfNot();
    }

}
