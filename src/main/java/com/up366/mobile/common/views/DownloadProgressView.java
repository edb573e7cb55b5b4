/*
 * A TextView that draws a circular progress ring with a percentage at its centre. setProgress does
 * not set the value at once. It runs a 300 ms animator that moves curProgress toward the target
 * and invalidates on each frame. onDraw then turns the current value into an arc sweep starting at
 * the top.
 */
package com.up366.mobile.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.up366.mobile.R;

public class DownloadProgressView extends AppCompatTextView {

    private Paint paintOval, paintText, paintOvalB, paintOvalBg;

    private int curProgress;
    private float strokeWidth;
    private RectF oval;
    private ValueAnimator anim;


    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressView);
        // Index 0 is the track colour, 1 is the progress colour and 2 is the stroke width, which
        // defaults to 9 px.
        strokeWidth = typedArray.getDimension(2, 9.f);
        int colorBg = typedArray.getColor(0, 0xff888888);
        int colorProgress = typedArray.getColor(1, 0xff0000ff);
        typedArray.recycle();

        curProgress = 0;

        paintText = new Paint();
        paintText.setColor(getCurrentTextColor());
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(getTextSize());
        paintText.setAntiAlias(true);

        paintOval = new Paint();
        paintOval.setAntiAlias(true);
        paintOval.setColor(colorProgress);
        paintOval.setStrokeWidth(strokeWidth);
        paintOval.setStyle(Paint.Style.STROKE);
        paintOval.setStrokeCap(Paint.Cap.ROUND);

        paintOvalB = new Paint(paintOval);
        paintOvalB.setStrokeCap(Paint.Cap.BUTT);

        // The track copies the progress paint's width and style but uses a butt cap and its own
        // colour, so the full circle has no rounded overlap.
        paintOvalBg = new Paint(paintOval);
        paintOvalBg.setColor(colorBg);
        paintOvalBg.setStrokeCap(Paint.Cap.BUTT);
        oval = new RectF();
        // The oval is inset by half the stroke plus 1 px so the stroke stays inside the view.
        // Right and bottom are set in onDraw from the current size.
        oval.left = strokeWidth / 2f + 1;
        oval.top = strokeWidth / 2f + 1;

        targetRect = new Rect();
    }

    Rect targetRect;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        oval.right = width - strokeWidth / 2f - 1;
        oval.bottom = height - strokeWidth / 2f - 1;


        int progress = this.curProgress;
        // A value of exactly 100, or 200 and above, draws a full ring. Any other value is taken
        // mod 100, so 150 draws 50 (180°).
        if (progress >= 200 || progress == 100) {
            progress = 100;
        } else {
            progress %= 100;
        }

        // Each percent is 3.6°, so 25 gives a 90° arc running clockwise from 270°, the top of the
        // circle.
        float p = progress * 3.6f;
        canvas.drawArc(oval, 270, 360, false, paintOvalBg);
        canvas.drawArc(oval, 270, p, false, paintOval);

        targetRect.set(0, 0, width, height);
        Paint.FontMetricsInt fontMetrics = paintText.getFontMetricsInt();
        // Centres the text box vertically: the baseline is the view centre shifted by half the
        // font's top and bottom metrics.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // The label uses curProgress % 101, so values 0–100 show as they are and 150 shows as 49%.
        canvas.drawText((curProgress % 101) + "%", targetRect.centerX(), baseline, paintText);
    }

    public int getProgress() {
        return curProgress;
    }

    /**
     * Negative targets become 0. A lower target drops curProgress at once, which makes offset 0,
     * so there is no backward animation. Cancelling the old animator leaves curProgress where it
     * stopped, and that becomes the new start.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress < curProgress) {
            curProgress = progress;
        }

        final int offset = progress - curProgress;
        if (anim != null) {
            anim.cancel();
        }

        anim = ValueAnimator.ofFloat(0.f, 1.f);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        {
            final DownloadProgressView o = this;
            final int p = progress;
            anim.addUpdateListener(animation -> {
                float x = (float) animation.getAnimatedValue();
                // The value moves from p - offset up to p. Going from 20 to 60, offset is 40, and
                // at x = 0.5 this gives 60 - 40 × 0.5 = 40. The cast truncates the result.
                o.curProgress = (int) (p - offset * (1 - x));
                postInvalidate();
            });
        }
        anim.start();
        postInvalidate();
    }


}
