/*
 * A Dialog with chainable setup: create sets the content layout, and then setText, setVisible and
 * setOnClickListener look up views by id, log a warning for any missing id and return this. create
 * must run before those calls, because lookups need the content view. Bound clicks always dismiss
 * the dialog before forwarding to the caller's listener. The static helpers build confirm dialogs
 * and report choices through CommonCallBack, with 0 for OK and -1 for cancel where they report
 * cancel at all.
 */
package com.up366.mobile.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.common.log.Logger;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.mobile.R;

public class CuDialog extends Dialog {

    public CuDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Kept for create's inflation.
        this.context = context;
    }

    public CuDialog(Context context){
        // Defaults to the no_frame_dialog theme.
        this(context, R.style.no_frame_dialog);
    }

    private Context context;
    public CuDialog create(int layout) {
        LayoutInflater.from(context).inflate(layout, null);
        // Content is set from the layout id; the setters that follow can find views only after
        // this call.
        setContentView(layout);
        return this;
    }

    public CuDialog setText(int id, String text) {
        // The view found under id must be a TextView, or the cast throws ClassCastException.
        TextView v = (TextView)findViewById(id);
        if (v != null)  v.setText(text);
        else Logger.warn("CuDialog.setText : view id = " + id + " not found!");
        return this;
    }

    public CuDialog setText(int id, Spanned text) {
        TextView v = (TextView)findViewById(id);
        if (v != null)  v.setText(text);
        else Logger.warn("CuDialog.setText : view id = " + id + " not found!");
        return this;
    }

    /**
     * text is treated as a string resource id.
     */
    public CuDialog setText(int id, int text) {
        TextView v = (TextView)findViewById(id);
        if (v != null)  v.setText(text);
        else Logger.warn("CuDialog.setText : view id = " + id + " not found!");
        return this;
    }

    /**
     * Each id is handled on its own, so a missing id is logged and the rest are still updated.
     */
    public CuDialog setVisible(int[] ids, int visibility) {
        for (int id : ids ) {
            View v = findViewById(id);
            if (v != null) v.setVisibility(visibility);
            else Logger.warn("CuDialog.hideView : view id = " + id + " not found!");
        }
        return this;
    }

    public CuDialog setVisible(int id, int visibility) {
        View v = findViewById(id);
        if (v != null) v.setVisibility(visibility);
        else Logger.warn("CuDialog.hideView : view id = " + id + " not found!");
        return this;
    }

    /**
     * A single caller listener serves the whole dialog. A later setOnClickListener call replaces
     * it for views bound earlier too, because they all share onClickListener.
     */
    private View.OnClickListener outOnClickListener;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed first. A null caller listener turns the bound views into
            // plain close buttons, which is how showOkDialog uses it.
            dismiss();
            if (outOnClickListener != null)
                outOnClickListener.onClick(v);
        }
    };
    public CuDialog setOnClickListener(int[] ids, View.OnClickListener onClickListener) {
        this.outOnClickListener = onClickListener;
        for (int id : ids ) {
            View v = findViewById(id);
            if (v != null) v.setOnClickListener(this.onClickListener);
            else Logger.warn("CuDialog.setOnClickListener : view id = " + id + " not found!");
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        T v = (T) findViewById(id);
        return v;
    }

    public void addView(int id, View item) {
        ((ViewGroup)getView(id)).addView(item);
    }

    /**
     * Skips the call when the dialog is already visible, so show is never repeated.
     */
    public void showIfNot() {
        if (!isShowing()) {
            super.show();
        }
    }

    private String backText;
    private BackPressedListener backListener;

    public void setBackText(String backText) {
        this.backText = backText;
    }

    public void setBackListener(BackPressedListener backListener) {
        this.backListener = backListener;
    }

    public interface BackPressedListener {
        void onBackPressed();
    }

    /**
     * Only OK reports, with 0. Cancel and back just close the dialog without calling back.
     */
    public static void showDialog(Activity activity, String msg, final CommonCallBack<String> callBack) {
        new CuDialog(activity)
                .create(R.layout.dialog_ok_cancle)
                .setText(R.id.dialog_d_f_msg, msg)
                .setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_d_f_ok:
                                callBack.onResult(0);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * OkBtn relabels the OK button; otherwise this behaves like the plain message variant.
     */
    public static void showDialog(Activity activity, String OkBtn, Spanned msg, final CommonCallBack<String> callBack) {
        new CuDialog(activity)
                .create(R.layout.dialog_ok_cancle)
                .setText(R.id.dialog_d_f_ok, OkBtn)
                .setText(R.id.dialog_d_f_msg, msg)
                .setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_d_f_ok:
                                callBack.onResult(0);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }
    /**
     * Both buttons report, with 0 for OK and -1 for cancel. Back press reports nothing.
     */
    public static void showDialog(Activity activity, String cancleBtn, String OkBtn, Spanned msg, final CommonCallBack<String> callBack) {
        new CuDialog(activity)
                .create(R.layout.dialog_ok_cancle)
                .setText(R.id.dialog_d_f_ok, OkBtn)
                .setText(R.id.dialog_d_f_cancel, cancleBtn)
                .setText(R.id.dialog_d_f_msg, msg)
                .setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_d_f_ok:
                                callBack.onResult(0);
                                break;
                            case R.id.dialog_d_f_cancel:
                                callBack.onResult(-1);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }
    /**
     * Uses the yes/no layout with the same button ids. Only OK reports, with 0.
     */
    public static void showYesNoDialog(Activity activity, String msg, final CommonCallBack<String> callBack) {
        CuDialog d = new CuDialog(activity)
                .create(R.layout.dialog_yes_no)
                .setText(R.id.dialog_d_f_msg, msg)
                .setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_d_f_ok:
                                callBack.onResult(0);
                                break;
                            default:
                                break;
                        }
                    }
                });
        d.show();
    }

    /**
     * Every way of closing reports exactly once: OK gives 0, and the cancel button, back or an
     * outside touch gives -1.
     */
    public static void showOkCancleDialog(Activity activity, String msg, final CommonCallBack<String> callBack) {
        CuDialog dig = new CuDialog(activity)
                .create(R.layout.dialog_ok_cancle)
                .setText(R.id.dialog_d_f_msg, msg)
                .setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_d_f_ok:
                                callBack.onResult(0);
                                break;
                            default:
                                callBack.onResult(-1);
                                break;
                        }
                    }
                });
        // Buttons only dismiss the dialog, so this listener fires for back or outside touch alone
        // and -1 is reported once.
        dig.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callBack.onResult(-1);
            }
        });
        dig.show();
    }
    /**
     * A single button with a null listener, which only dismisses the dialog.
     */
    public static void showOkDialog(Activity activity, String msg) {
        new CuDialog(activity)
                .create(R.layout.dialog_ok)
                .setText(R.id.dialog_d_f_msg, msg)
                .setOnClickListener(new int[]{R.id.dialog_d_f_ok}, null)
                .show();
    }
}
