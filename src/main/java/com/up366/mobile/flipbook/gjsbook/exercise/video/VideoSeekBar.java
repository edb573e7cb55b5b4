/*
 * Replaces the seek bar's thumb with a filled oval drawn in onDraw at a spot proportional to
 * progress. The oval's size comes from the top padding read during construction.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class VideoSeekBar extends SeekBar {

    private RectF rect;
    private Paint paintBg;
    private Paint paint;
    private float radius = 10;

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // getPaddingTop() is an int, so this is integer division: a top padding of 15 gives a
        // radius of 7, and a padding of 0 gives an oval of zero size.
        radius = getPaddingTop() / 2;
        rect = new RectF(0, 0, radius, radius);
        paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBg.setColor(0xff384062);
        paintBg.setStyle(Paint.Style.FILL_AND_STROKE);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(radius);
        paint.setColor(0xffffffff);//围圈颜色
        paint.setShadowLayer(radius, radius / 2, radius / 2, 0xff000000);
        setThumb(null);
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float max = getMax();
        // Guards against dividing by zero when max is 0; the oval is then placed near the left
        // edge.
        if (max == 0) {
            rect.offsetTo(radius / 2, (height - radius) / 2);
        } else {
            // The left edge runs from 0 to width - radius, so the oval stays inside the view. For
            // example, width 210, radius 10 and progress 50 of 100 give x = 100. The oval is
            // centered vertically.
            rect.offsetTo(((width - radius) * getProgress() / max), (height - radius) / 2);
        }
        canvas.drawOval(rect, paint);
        return;
    }
}
