/*
 * TextView that reports itself as always focused, so its marquee keeps scrolling without real
 * focus.
 */
package com.up366.mobile.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 用于跑马灯的TextView
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
        setFocusable(true);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
    }

    /**
     * TextView runs its marquee only while focused or selected; returning true keeps it running
     * even when another view holds focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Left empty, so focus changes never reach TextView's own handling, which starts or stops the
     * marquee.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
