/*
 * A clickable text span, drawn in the register color without an underline, that starts a stored
 * intent when tapped and then runs an ICallBack if one was given.
 */
package com.up366.mobile.common.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.up366.mobile.R;

/**
 * 点击事件的span
 */
public class Span extends ClickableSpan {

    /** 需要启动的Intent */
    private Intent intent;

    private Context context;

    /** 回调 */
    private ICallBack callback;

    /**
     * 构造器<br/>
     * 如果需要支持点击文字后启动Activity请以下面两个构造器的其中一个进行实现
     * @param context 将intent作为参数的context
     * @param intent 需要启动的intent
     */
    public Span(Context context, Intent intent) {
        this.intent = intent;
        this.context = context;
    }

    /**
     * @param context 将intent作为参数的context
     * @param intent 需要启动的intent
     * @param callback 调用callback接口
     */
    public Span(Context context, Intent intent, ICallBack callback) {
        this.intent = intent;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Applied each time the span is drawn, replacing the default link color and underline.
        ds.setColor(context.getResources().getColor(R.color.register_color));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // If context is not an Activity, the intent needs FLAG_ACTIVITY_NEW_TASK for this call to
        // succeed.
        context.startActivity(intent);
        // Null when the span was built with the two-argument constructor.
        if (callback != null) {
            callback.afterStartIntent();
        }
    }
}
