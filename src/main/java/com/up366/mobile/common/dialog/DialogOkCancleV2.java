/*
 * Fluent builder around a BaseDialog made with its default layout. Each setter fills or hides a
 * view by id and returns the same instance, so calls chain and show() usually ends the chain.
 * Confirm and cancel clicks run the caller's listener, if one was given, and then always dismiss
 * the dialog.
 */
package com.up366.mobile.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.up366.common.StringUtils;
import com.up366.mobile.R;

public class DialogOkCancleV2 {
    private BaseDialog dialog;

    public DialogOkCancleV2(Context context) {
        dialog = new BaseDialog(context).defaultCreate();
    }

    public static DialogOkCancleV2 create(Context context) {
        return new DialogOkCancleV2(context);
    }

    public DialogOkCancleV2 show() {
        dialog.showIfNot();
        return this;
    }

    /**
     * A null or empty title hides the title view instead of setting its text, so the dialog shows
     * only the message and buttons.
     */
    public DialogOkCancleV2 title(String title) {
        if (StringUtils.isEmptyOrNull(title)) {
            goneTitle();
        } else {
            dialog.setText(R.id.dialog_common_title, title);
        }
        return this;
    }

    public DialogOkCancleV2 goneTitle() {
        ((TextView) dialog.getView(R.id.dialog_common_title)).setVisibility(View.GONE);
        return this;
    }

    public DialogOkCancleV2 message(String msg) {
        dialog.setText(R.id.dialog_common_msg, msg);
        return this;
    }

    /**
     * Passes a null listener, so a click on confirm only dismisses the dialog.
     */
    public DialogOkCancleV2 ok(String okText) {
        ok(okText, null);
        return this;
    }

    public DialogOkCancleV2 cancle(String cancleText) {
        cancle(cancleText, null);
        return this;
    }

    /**
     * Each call replaces any click listener set earlier on the confirm view. The caller's listener
     * runs first and the dialog is dismissed right after, so the listener cannot keep the dialog
     * open.
     */
    public DialogOkCancleV2 ok(View.OnClickListener okListener) {
        dialog.getView(R.id.dialog_common_confirm).setOnClickListener(v -> {
            if (okListener != null) okListener.onClick(v);
            dialog.dismiss();
        });
        return this;
    }

    /**
     * Works the same way as the confirm version: the listener runs, then the dialog is dismissed,
     * and the listener replaces any earlier one.
     */
    public DialogOkCancleV2 cancle(View.OnClickListener cancleListener) {
        dialog.getView(R.id.dialog_common_cancel).setOnClickListener(v -> {
            if (cancleListener != null) cancleListener.onClick(v);
            dialog.dismiss();
        });
        return this;
    }

    public DialogOkCancleV2 ok(String okText, View.OnClickListener okListener) {
        dialog.setText(R.id.dialog_common_confirm, okText);
        ok(okListener);
        return this;
    }

    public DialogOkCancleV2 cancle(String cancleText, View.OnClickListener cancleListener) {
        dialog.setText(R.id.dialog_common_cancel, cancleText);
        cancle(cancleListener);
        return this;
    }

    /**
     * Hides the cancel button together with the divider view between the buttons, leaving confirm
     * as the only action.
     */
    public DialogOkCancleV2 hideCancel(){
        TextView cancel = (TextView) dialog.getView(R.id.dialog_common_cancel);
        View line = dialog.getView(R.id.btn_hor_spilt);
        cancel.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        return this;
    }

    public DialogOkCancleV2 setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Hands the listener to the BaseDialog to be called on back press.
     */
    public DialogOkCancleV2 onBackPress(BaseDialog.BackPressedListener listener){
        dialog.setBackListener(listener);
        return this;
    }
}
