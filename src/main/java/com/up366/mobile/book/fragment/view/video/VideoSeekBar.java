/*
 * Draws a seek bar with the default thumb removed and a white, shadowed circle drawn in its place
 * at the current progress. init sizes the circle from the top padding once, at construction.
 * onDraw lets the superclass draw the track, moves the shared RectF to the progress position and
 * draws the oval over it.
 */
package com.up366.mobile.book.fragment.view.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public class VideoSeekBar extends AppCompatSeekBar {
    private float r = 10;
    private RectF rect;
    private Paint paint;
    private Paint paintBg;

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Integer division runs before widening, so a top padding of 15 gives r = 7. The rect is r
        // by r, and with FILL_AND_STROKE at stroke width r the drawn circle extends r/2 past the
        // rect on every side.
        r = getPaddingTop() / 2;
        rect = new RectF(0, 0, r, r);
        paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBg.setColor(0xff384062);
        paintBg.setStyle(Paint.Style.FILL_AND_STROKE);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(r);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(r, (float) r / 2, (float) r / 2, Color.BLACK);
        // With no thumb, the oval drawn in onDraw is the only position marker.
        setThumb(null);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float max = getMax();
        // Guards the division below: with max 0 the circle's left edge sits at r/2.
        if(max == 0){
            rect.offsetTo((float) r / 2, (h - r) / 2);
        }else{
            // Width 200, r 10, progress 50 of 100 gives left = 190*50/100 = 95, so the rect spans
            // 95..105. At progress == max its right edge reaches w. (h - r)/2 centres it
            // vertically.
            rect.offsetTo((w - r)*getProgress() / max, (h - r) / 2);
        }

        canvas.drawOval(rect, paint);
    }
}
