/*
 * Shows a full-screen consent notice and reports the user's choice through an ICallbackCode. If
 * the stored "hasAgreePermission" flag is already true, nothing is shown and the callback fires at
 * once. Otherwise the notice text gets three tappable ranges that open web pages. Agreeing stores
 * the flag, reports RET_AGREE and closes the dialog. Quitting only reports RET_NOT_ACCEPT.
 */
package com.up366.mobile.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.up366.common.callback.ICallbackCode;
import com.up366.common.global.GB;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.common.views.TitleBarView;

public class AppNotificationDialog {
    public static final int RET_AGREE = 1;
    public static final int RET_NOT_ACCEPT = -1;
    public static final int RET_OK = 0;

    public void show(Context context, ICallbackCode callback){
        if(PreferenceUtils.getBoolean("hasAgreePermission", false)){
            // The literal 0 equals RET_OK, so callers see an earlier agreement as RET_OK rather
            // than RET_AGREE.
            callback.onResult(0);
            return;
        }
        BaseDialog dialog = new BaseDialog(context, R.style.LargeDialog)
                .create(R.layout.dialog_app_notification_layout);
        // Back presses and outside touches can't close the dialog, so only the ok button dismisses
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TitleBarView bar = (TitleBarView) dialog.getView(R.id.title_bar);
        bar.setWindow(dialog.getWindow());
        bar.setUpStatusBarLightMode(true);
        WindowManager.LayoutParams lp =  dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        TextView text = (TextView) dialog.getView(R.id.text_1);
        TextView ok = (TextView) dialog.getView(R.id.ok);
        TextView quit = (TextView) dialog.getView(R.id.quit);

        // The flag is stored before the callback runs, so any later show() call takes the
        // early-return path.
        ok.setOnClickListener(v -> { PreferenceUtils.putBoolean("hasAgreePermission", true);
            callback.onResult(RET_AGREE);
            dialog.dismiss();
        });
        // Quit does not dismiss, and the dialog is not cancelable, so the caller must act on
        // RET_NOT_ACCEPT itself.
        quit.setOnClickListener(v -> callback.onResult(RET_NOT_ACCEPT));

        // clickable links over fixed character ranges of the notice text
        SpannableString ss = new SpannableString(text.getText());
        // Ranges are end-exclusive character offsets into the layout's notice text (30 to 36, 36
        // to 44, 46 to 52), so changing that text means changing these numbers.
        ss.setSpan(getClickSpan(context, GB.get().getServerUrl("http://me.app.example/front/privacy.html")), 30,36, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(getClickSpan(context, GB.get().getServerUrl("http://me.app.example/front/license.html")), 36,44, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(getClickSpan(context, GB.get().getServerUrl("http://me.app.example/front/limit.html")), 46,52, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(ss);
        dialog.show();
    }

    /**
     * Builds a span that opens the given URL in CommonWebViewActivity with an empty "urlName" and
     * the title-bar line hidden. The span draws its text in a fixed color with no underline.
     */
    private ClickableSpan getClickSpan(Context context, String url){
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("urlName", "");
                intent.putExtra("HIDE_TITLE_BAR_LINE", true);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setColor(0xff007aff);
                paint.setUnderlineText(false);
            }
        };
    }
}
