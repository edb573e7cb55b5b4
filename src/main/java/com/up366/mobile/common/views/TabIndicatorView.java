/*
 * Draws a sliding underline beneath the checked child of a radio group. The checked-change
 * listener maps the checked id to a child index. setCur records the previous and new index and
 * runs an 800 ms bounce animation that moves offset from 1 to 0. onDraw places the line between
 * the two tabs according to offset. Line size, color and bottom margin come from attributes or the
 * field defaults.
 */
package com.up366.mobile.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.RadioGroup;

import com.up366.mobile.R;

public class TabIndicatorView extends RadioGroup {
    private float lineWidth = 100;
    private float lineHeight = 6;
    private int lineColor = 0xff217afb;
    private float marginBottom = 0;
    private Paint paint;

    private int cur = 0;
    private int last;
    private float offset;
    private ValueAnimator anim;

    public TabIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public TabIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TabIndicatorView);
            lineWidth = ta.getDimension(2, 100);
            lineHeight = ta.getDimension(1, 6);
            lineColor = ta.getColor(0, 0xff217afb);
            marginBottom = ta.getDimension(3, 0);
            ta.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(lineHeight);
        paint.setColor(lineColor);

        // ViewGroups skip onDraw by default; without this the line is never drawn.
        setWillNotDraw(false);

        // i is the checked view id; when no child has that id, nothing moves.
        setOnCheckedChangeListener((radioGroup, i) -> {
            for (int j = 0; j < getChildCount(); j++) {
                View view = getChildAt(j);
                if (view.getId() == i) {
                    setCur(j);
                    break;
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = getChildCount();
        int width = getWidth();
        int height = getHeight();

        if (count == 0) {
            return;
        }
        float itemWidth = width * 1.0f / count;

        // The line is centred in the cur tab and shifted toward last by offset tabs. Example:
        // width 300, 3 children, lineWidth 60, last 0, cur 2: offset 1 gives 200+50-30-200 = 20
        // (under tab 0), and offset 0 gives 220 (under tab 2).
        float px = itemWidth * cur + itemWidth / 2 - lineWidth / 2 + offset * itemWidth * (last - cur);
        // The stroke is centred on py, so subtracting half the line height keeps it wholly inside
        // the view, above the bottom margin.
        float py = height - lineHeight / 2 - marginBottom;

        canvas.drawLine(px, py, px + lineWidth, py, paint);
    }

    public void setCur(int current) {
        // Re-selecting the current tab does nothing, so last and offset are kept.
        if (cur == current) {
            return;
        }

        last = cur;
        cur = current;

        postInvalidate();

        if (anim == null) {
            anim = ValueAnimator.ofFloat(0, 1).setDuration(800);
            anim.setInterpolator(new BounceInterpolator());
        }
        anim.cancel();
        anim.addUpdateListener(animation -> {
            // The bounce interpolator makes offset overshoot and settle, so the line bounces as it
            // arrives at the new tab.
            offset = 1 - (float) animation.getAnimatedValue();
            postInvalidate();
        });
        anim.start();
    }

    /**
     * Only changes the field; the new width shows on the next draw.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
