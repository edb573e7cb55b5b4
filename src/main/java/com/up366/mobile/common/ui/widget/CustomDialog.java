/*
 * Wraps the dialog_view layout in a dialog with a message, an optional title and up to two
 * buttons, configured through chained setters that each return the dialog. The view fields are
 * bound by xUtils injection in the one-argument constructor, and the annotated onClick dismisses
 * the dialog when either button fires it.
 */
package com.up366.mobile.common.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.mobile.R;

public class CustomDialog extends Dialog {

    @ViewInject(R.id.dialog_msg)
    private TextView message;

    @ViewInject(R.id.dialog_leftbtn)
    private Button leftBtn;

    @ViewInject(R.id.dialog_rightbtn)
    private Button rightBtn;

    @ViewInject(R.id.btn_line1)
    private View btn_line;

    @ViewInject(R.id.dialog_title)
    private TextView bigtitle;

    /**
     * Delegates to the themed constructor, which already sets the layout, then binds the annotated
     * fields against the window's decor view. The setters below need that binding, and only this
     * constructor performs it.
     */
    public CustomDialog(Context context) {
        this(context, R.style.my_dialog_theme);
        setContentView(R.layout.dialog_view);
        ViewUtils.inject(this, getWindow().getDecorView());
    }

    public CustomDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.dialog_view);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_view);
    }

    public CustomDialog setTitleText(int resid) {
        bigtitle.setText(resid);
        return this;
    }

    public CustomDialog setTitleText(String title) {
        bigtitle.setText(title);
        return this;
    }

    /**
     * Hides the separator together with the left button so no stray line stays beside the lone
     * right button. disLeftBtn does the same.
     */
    public CustomDialog setHideLeftButton() {
        leftBtn.setVisibility(View.GONE);
        btn_line.setVisibility(View.GONE);
        return this;
    }

    /**
     * Also makes the right button visible, unlike setRightBtnText, which only changes its label.
     */
    public CustomDialog setRightButtonText(int resid) {
        rightBtn.setText(resid);
        rightBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog disLeftBtn() {
        leftBtn.setVisibility(View.GONE);
        btn_line.setVisibility(View.GONE);
        return this;
    }


    /**
     * Writes to the same title view as setTitleText.
     */
    public CustomDialog setBigTitleText(int id) {
        bigtitle.setText(id);
        return this;
    }

    public CustomDialog disBigtitle() {
        bigtitle.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog setBigTitleText(String s) {
        bigtitle.setText(s);
        return this;
    }

    public CustomDialog setMsgText(String mes) {
        message.setText(mes);
        return this;
    }

    public CustomDialog setMsgText(int id) {
        message.setText(id);
        return this;
    }

    public CustomDialog setLeftBtnListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
        return this;
    }

    public CustomDialog setRightBtnText(int res) {
        rightBtn.setText(res);
        return this;
    }

    /**
     * The separator reappears only if the left button is still visible, so a dialog whose left
     * button was hidden keeps a single button with no divider.
     */
    public CustomDialog setRightBtnListener(View.OnClickListener listener) {
        if (leftBtn.getVisibility() == View.VISIBLE)
            btn_line.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(listener);
        return this;
    }

    @OnClick({R.id.dialog_leftbtn, R.id.dialog_rightbtn})
    public void onClick(View v) {
        dismiss();
    }

    public CustomDialog setRightBtnText(String s) {
        rightBtn.setText(s);
        return this;
    }

    /**
     * Takes a Gravity value, such as Gravity.CENTER, for the message text.
     */
    public CustomDialog setMesAlign(int direction) {
        message.setGravity(direction);
        return this;
    }

}
