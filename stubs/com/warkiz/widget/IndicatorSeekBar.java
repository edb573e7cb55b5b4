// Stand-in for com.warkiz.widget.IndicatorSeekBar (not served; not the real library): a seek bar
// View that keeps a progress between 0 and 100 and draws a track, the played part, a thumb and
// the progress above the thumb; dragging it moves the progress.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {

    /**
     * The range is fixed at 0 to 100 and no XML attributes are read, unlike the library, where
     * isb_min and isb_max or setMin and setMax change it.
     */
    private static final float MIN = 0f;
    private static final float MAX = 100f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = MIN;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0xffd7d7d7);
        trackPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(0xff4a90e2);
        progressPaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xff4a90e2);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The progress, rounded to a whole number. */
    public int getProgress() {
        return Math.round(progress);
    }

    /** Sets the progress, kept within 0..100 (a value that is not a number counts as 0). */
    public void setProgress(float value) {
        float p = Float.isNaN(value) ? MIN : Math.max(MIN, Math.min(MAX, value));
        if (p != progress) {
            progress = p;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = 6 * density;
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float y = getHeight() - getPaddingBottom() - radius - density;
        float x = left + (right - left) * (progress - MIN) / (MAX - MIN);
        canvas.drawLine(left, y, right, y, trackPaint);
        canvas.drawLine(left, y, x, y, progressPaint);
        canvas.drawCircle(x, y, radius, progressPaint);
        canvas.drawText(String.valueOf(getProgress()), x, y - radius - 2 * density, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float radius = 6 * getResources().getDisplayMetrics().density;
                float left = getPaddingLeft() + radius;
                float right = getWidth() - getPaddingRight() - radius;
                if (right > left) {
                    setProgress(MIN + (event.getX() - left) / (right - left) * (MAX - MIN));
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }
}
