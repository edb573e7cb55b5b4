/*
 * Draws a thin progress bar along the bottom edge of a TextView, with a round bubble above the
 * bar's leading edge that shows the percentage. setProgress stores a target value, and each onDraw
 * steps the shown value curProgress toward it, so rises animate and drops jump. Each frame draws
 * the track, the filled part, then drawTip, which places the bubble and calls count to draw it
 * with a pointer aimed at the bar.
 */
package com.up366.ismart.course.ui.detail.book.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.up366.common.utils.DPUtils;

//带提示的ProgressBar
public class TipProgress extends TextView {

    /**
     * The track and the bubble share this half-transparent black; only the filled part of the bar
     * uses fgColor.
     */
    private final int bgColor = 0x88000000;
    private final int fgColor = 0xff99eb44;
    /**
     * These pixel defaults are kept only in the layout editor; everywhere else init replaces them
     * with dp-based sizes.
     */
    private int progressHeight = 10;
    private float r = 40;

    private RectF rectF;
    private Paint paint;
    private Paint paintProgress;
    private Paint paintText;
    private TextPaint mTextPaint;
    private int curProgress = 0;

    private int progress = 1;
    private int max = 100;

    public TipProgress(Context context) {
        super(context);
        init(null, 0, context);
    }

    public TipProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
    }

    public TipProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }

    private void init(AttributeSet attrs, int defStyle, Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgColor);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(30);
        paintProgress = new Paint(paint);
        paintProgress.setColor(bgColor);
        paintProgress.setStyle(Paint.Style.FILL_AND_STROKE);
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The percentage text copies the TextView's size and color once, at construction; later
        // changes to them do not reach it.
        paintText.setTextSize(getTextSize());
        paintText.setColor(getCurrentTextColor());
        paintText.setTextAlign(Paint.Align.CENTER);

        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        rectF = new RectF();
        if (!isInEditMode()) {
            r = DPUtils.dp2px(14);
            progressHeight = DPUtils.dp2px(5);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        //background
        paintProgress.setColor(bgColor);
        canvas.drawRect(0, h - progressHeight, w, h, paintProgress);
        //progress
        float x = 0;
        if (max != 0) {
            // This is integer arithmetic: curProgress 37, width 300 and max 100 give 11100 / 100 =
            // 111 px. A max of 0 leaves the fill empty.
            x = curProgress * w / max;
        }
        paintProgress.setColor(fgColor);
        canvas.drawRect(0, h - progressHeight, x, h, paintProgress);
        //tip
        drawTip(canvas, (int) x, (int) (h - progressHeight) - progressHeight);

        // A higher target redraws every 10 ms, one unit per frame, so going from 0 to 60 takes
        // about 60 frames. A lower target is applied in a single step.
        if (curProgress < progress) {
            curProgress++;
            postInvalidateDelayed(10);
        } else if (curProgress > progress) {
            curProgress = progress;
            postInvalidate();
        }
    }

    private void drawTip(Canvas canvas, int x, int y) {

        Rect rect = new Rect();
        String target = "0%";
        if (max != 0) {
            target = curProgress * 100 / max + "%";
        }
        paintText.getTextBounds(target, 0, target.length(), rect);
        int rect_w = rect.width();
        int rect_h = rect.height();
        int w = getWidth();
        int h = getHeight();

        float centerx = x;
        // The bubble centre sits 2r above the bottom and is clamped to [r, w - r]. With r = 14dp
        // and a 5dp bar, the pointer tip at h - 10dp lies 4dp below the circle, which keeps it
        // outside the circle as count needs.
        float centery = h - 2 * r;
        if (x < r) centerx = r;
        if (x > w - r) centerx = w - r;
        count(x, y, centerx, centery, r, canvas);
        int lef = (int) (centerx - r);
        int top = (int) (centery - r);
        Rect clip = new Rect(lef, top, (int) (centerx + r), (int) (centery + r));
        Paint.FontMetricsInt fontMetrics = paintText.getFontMetricsInt();
        // This baseline centres the text in the circle's box: the box midpoint minus the midpoint
        // of the font's top and bottom metrics.
        int dy = (clip.bottom + clip.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(target, clip.centerX(), dy, paintText);
    }

    public int getMax() {
        return max;
    }

    /**
     * The new max shows only on the next redraw.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Builds and fills a pointer shape: a line from the tip (x0, y0) to a tangent point of the
     * circle, an arc round the circle's far side, and a line back to the tip. Here d is the
     * tip-to-centre distance, l the tangent length and j1 = asin(r/d), so the tip must lie outside
     * the circle.
     */
    public Path count(float x0, float y0, float x1, float y1, float r, Canvas canvas) {
        float d = (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
        float l = (float) Math.sqrt(d * d - r * r);
        float j3 = (float) Math.atan((y0 - y1) / ((x1 - x0)));
        if (x0 > x1)
            j3 = (float) Math.atan((y0 - y1) / ((x0 - x1)));
        // When the tip is directly below the centre, the angle is set to 90 degrees directly
        // instead of dividing by zero.
        if (x1 == x0)
            j3 = (float) (Math.PI / 2);
        float j1 = (float) Math.asin(r / d);
        float j2 = j3 - j1;
        float j4 = j1 + j1 + j2;
        float srcx = x0 + (float) (l * Math.cos(j2));
        float srcy = y0 - (float) (l * Math.sin(j2));
        // x0 > x1 only when the bubble is clamped at the right edge.
        if (x0 > x1) {
            srcx = x1 + r;
            srcy = y1;
        }
        float src1x = x0 + (float) (l * Math.cos(j4));
        float src1y = y0 - (float) (l * Math.sin(j4));
        if (x0 > x1) {
            src1x = x0 - (float) (l * Math.cos(j2));
            src1y = y0 - (float) (l * Math.sin(j2));
        }

        float l1 = x1 - r;
        float t1 = y1 - r;
        float r1 = x1 + r;
        float b1 = y1 + r;
        Path path = new Path();

        if (x0 > x1) {
            path.moveTo(x0, y0);
            path.lineTo(src1x, src1y);
            j1 = (float) (j1 / Math.PI * 180);
            j2 = (float) (j2 / Math.PI * 180);
            rectF.set(l1, t1, r1, b1);
            // The sweep of 180 + 2*j1 degrees is positive here and negative in the other branch,
            // so either way the arc goes round the side away from the tip.
            path.arcTo(rectF, -270 + j2, 180 + 2 * j1, true);
            path.lineTo(x0, y0);
        } else {
            path.moveTo(x0, y0);
            path.lineTo(srcx, srcy);
            j1 = (float) (j1 / Math.PI * 180);
            j2 = (float) (j2 / Math.PI * 180);
            rectF.set(l1, t1, r1, b1);
            path.arcTo(rectF, 90 - j2, -(180 + 2 * j1), true);
            path.lineTo(x0, y0);
        }
        canvas.drawPath(path, paint);
        return path;
    }
}
