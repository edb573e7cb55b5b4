/*
 * Text view that draws a score dial: a blue disc inside a ring whose white arc fills clockwise
 * from the top in proportion to the score, a fixed arrow at the top, and the score followed by a
 * half-size unit character in the center. setProgress drives one shared animator that moves the
 * displayed value from wherever it is to the new target. Each animation frame requests a redraw,
 * and onDraw paints from that value. Text size and color come from the view's own text attributes,
 * but onDraw does not call the superclass, so the view's own text is never drawn.
 */
package com.up366.mobile.homework.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.up366.common.utils.DPUtils;

public class VocabularyReportScoreProgress extends AppCompatTextView {

    private Paint paint;
    float strokeWidth = 40f;
    float strokeWidthCursor = 4f;

    public VocabularyReportScoreProgress(Context context) {
        super(context);
        init();
    }

    public VocabularyReportScoreProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VocabularyReportScoreProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private RectF oval;
    Path path;

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // In the layout editor the pixel defaults 40 and 4 are kept instead of calling the dp
        // helper.
        if (!isInEditMode()) {
            strokeWidth = DPUtils.dp2px(15f);
            strokeWidthCursor = DPUtils.dp2px(1f);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(this.getTextSize());
        paint.setStrokeWidth(strokeWidth);
        paint.setTextAlign(Paint.Align.LEFT);
        oval = new RectF(0, 0, 100, 100);
        path = new Path();
        // 进度游标的箭头形状
        float l = strokeWidth / 2f;
        // The arrow's size follows the ring width: a 40 px stroke gives l = 20 and d = 10.
        float d = l / 2f;
        PathHelper helper = new PathHelper(path);
        helper.m(0, 0).l(0, l).l(-d, l - d)
                .m(0, l).l(d, l - d)
                .m(d, l - d).build().close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth(), height = getHeight();
        // The dial is a square centered in the view with room for the stroke; for width 300,
        // height 200 and stroke 40, edge is 120 and the box runs from (90, 40) to (210, 160).
        final float edge = Math.min(width, height) - strokeWidth * 2;
        final float ll = (width - edge) / 2;
        final float tt = (height - edge) / 2;
        final float rr = ll + edge;
        final float bb = tt + edge;
        oval.set(ll, tt, rr, bb);
        paint.setStrokeWidth(strokeWidth);
        // FILL_AND_STROKE at the ring's stroke width makes the blue disc reach the ring's outer
        // edge, underneath the ring.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(0xff00aeeb);
        canvas.drawOval(oval, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x66000000);
        canvas.drawArc(oval, -90, 360, false, paint);
        paint.setColor(0xFFFFFFFF);
        // curProgress from 0 to 100 maps to 0 to 360 degrees, so 75 gives 270.
        float angle = curProgress * 360f / 100f;
        canvas.drawArc(oval, -90, angle, false, paint);
        paint.setColor(0x66000000);
        paint.setStrokeWidth(strokeWidthCursor);
        canvas.save();
        // The arrow sits at the horizontal center, strokeWidth down, which is the ring's stroke
        // line when height is the smaller side; after rotating by -90, the path's downward axis
        // points right, the way the arc grows.
        canvas.translate(width / 2, strokeWidth);
        canvas.rotate(-90);
        canvas.drawPath(path, paint);
        canvas.restore();
        paint.setTextSize(this.getTextSize() / 2f);
        final float lenFen = paint.measureText("分");
        paint.setTextSize(this.getTextSize());
        final float lenNum = paint.measureText(String.valueOf((int) curProgress));
        paint.setColor(getCurrentTextColor());
        paint.setStyle(Paint.Style.FILL);
        // Metrics are taken at full size so both parts share one baseline, centered vertically in
        // the oval.
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        final float yy = (oval.bottom + oval.top - fmi.bottom - fmi.top) / 2;
        paint.setTextSize(this.getTextSize());
        // Number and unit are centered as one string: the number starts half their combined width
        // left of center, and the unit follows right after it.
        canvas.drawText(String.valueOf((int) curProgress), oval.centerX() - (lenNum + lenFen) / 2, yy, paint);
        paint.setTextSize(this.getTextSize() / 2f);
        canvas.drawText("分", oval.centerX() - (lenNum + lenFen) / 2 + lenNum, yy, paint);
    }

    /**
     * Returns the width in pixels of text measured with the given view's paint, so at that view's
     * current text size.
     */
    public static float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        float textLength = paint.measureText(text);
        return textLength;
    }

    private float setProgress, progress;
    private float curProgress;
    private ValueAnimator anim;

    /**
     * The new run starts from the value currently shown, so calling again mid-animation continues
     * without a jump; with 30 shown and a target of 80, the display is 55 at animated fraction
     * 0.5.
     */
    public void setProgress(int progress) {
        this.progress = this.curProgress;
        this.setProgress = progress;
        // One animator is created on the first call and then reused; its listener reads the fields
        // on every frame, so cancel and start replay the 2500 ms decelerating run with the new
        // endpoints.
        if (anim == null) {
            anim = ValueAnimator.ofFloat(0.f, 1.f);
            anim.setDuration(5 * 500);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float i = (float) animation.getAnimatedValue();
                    curProgress = (setProgress - VocabularyReportScoreProgress.this.progress) * i + VocabularyReportScoreProgress.this.progress;
                    postInvalidate();
                }
            });
        }
        anim.cancel();
        anim.start();
    }
}
