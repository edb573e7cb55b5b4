/*
 * Round progress indicator with a percent label. It draws a full track ring, an arc from the top
 * for the shown value, and centered text in the TextView's text size and color. setProgress sets a
 * target and animates the shown value toward it over 500 ms with deceleration, redrawing on each
 * frame. One animator is reused, and a new call cancels any running one.
 */
package com.up366.mobile.course.detail.addimg.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.up366.common.utils.DPUtils;

public class ProgressView extends TextView {
    private Paint paint;
    private RectF oval;
    private int bgColor = 0x88EEEEEE;
    private int circleColor = 0x44888888;
    private int secondColor = 0xff88ff88;
    /**
     * progress is the latest target, curProgress the value drawn, and setProgress the value at
     * which the current animation started.
     */
    private int progress = 0;
    private int max = 100;
    private int curProgress = 0;
    private int setProgress = 0;
    private float strokeWidth = 15;
    private float textStrokeWidth = 10;//字笔画宽度

    private ValueAnimator anim;
    Rect targetRect;

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ProgressView(Context context) {
        this(context, null);

    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        if (!isInEditMode()){//编辑模式下使用默认值
            strokeWidth = DPUtils.dp2px(4);//笔画宽度大小
            textStrokeWidth = DPUtils.dp2px(2);//字笔画宽度
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        paint.setColor(getTextColors().getDefaultColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // Insets the ring by half the stroke plus one pixel so the whole stroke stays inside the
        // view; right and bottom are set in onDraw, when the size is known.
        oval = new RectF();
        oval.left=strokeWidth/2+1;
        oval.top=strokeWidth/2+1;
        targetRect = new Rect();
    }




    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        canvas.drawColor(0x00000000);
        paint.setStyle(Paint.Style.STROKE);
       paint.setStrokeWidth(strokeWidth);//圆环宽度

       paint.setColor(bgColor);
        // For example, width 100 and stroke 8 give right = 100 - 4 - 1 = 95.
        oval.right=width-strokeWidth/2-1;
        oval.bottom=height-strokeWidth/2-1;
        paint.setColor(circleColor);
        // The full track starts at 270 degrees, the top of the ring.
        canvas.drawArc(oval, 270, 360, false, paint);

        // Values of 200 or more, or exactly 100, draw a full ring; others wrap modulo 100, so 45
        // gives a 162 degree arc and 150 gives 180 degrees.
        float curRate = curProgress >= 200 || curProgress == 100 ? 100 : curProgress % 100;
        float red = 360 * curRate / 100;
        paint.setColor(secondColor);
        canvas.drawArc(oval, 270, red, false, paint);

        targetRect.set(0, 0, width, height);
        paint.setColor(getTextColors().getDefaultColor());
        paint.setStrokeWidth(textStrokeWidth);//文字笔画宽度
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the text vertically: with a height of 100, a font top of -30 and a font bottom
        // of 8, the baseline is (100 - 8 + 30) / 2 = 61.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // The label is taken modulo 101: 100 shows "100%" and 101 shows "0%".
        canvas.drawText(curProgress % 101+"%", targetRect.centerX(), baseline, paint);
    }

    public void setProgress(final int progress) {
        this.progress = progress;
        // The animation starts from the value drawn now, not the last target, so a new target
        // mid-animation continues smoothly.
        setProgress = curProgress;
        postInvalidate();
        if (anim == null) {
            anim = ValueAnimator.ofFloat(0, 1);
            anim.setDuration(500L);
            anim.setInterpolator(new DecelerateInterpolator());
        }
        anim.cancel();
        // Drops the previous listener so that only this call's target drives curProgress.
        anim.removeAllUpdateListeners();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // For example, going from 40 to 80 with an animated value of 0.5 gives 60; the int
                // cast truncates the fraction.
                curProgress = (int) ((progress - setProgress) * value + setProgress);
                postInvalidate();
            }
        });
        anim.start();
    }
}
