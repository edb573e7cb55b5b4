/*
 * A TextView that draws a thin bar along its bottom edge and a round bubble above it, whose
 * pointed tail touches the end of the filled part and shows the percentage. setProgress animates
 * the shared curProgress field toward the target with a 500 ms bounce, asking for a redraw on each
 * frame. onDraw turns curProgress and max into a fill width and passes that end point to drawTip.
 * drawTip keeps the bubble inside the view, outlines it with count, and centres the text inside
 * it.
 */
package com.up366.mobile.course.detail.book.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.up366.common.utils.DPUtils;

/**
 * <p>带圆形提示气泡的进度条，气泡中显示当前百分比
 * </p>
 */
public class TipProgress extends TextView {

    // TIP 背景色
    private final int bgColor = 0x88000000;
    // 进度条颜色
    private final int fgColor = 0xFF99EB44;
    // 进度条高度
    private int progressHeight = 10;
    // 提示圆半径
    private float r = 40;
    // 当前进度
    private int curProgress = 0;
    // 目标进度
    private int progress = 1;
    // 最大值
    private int max = 100;

    /**
     * Reused on every draw as the bubble's bounding square, so the text can be centred without
     * allocating a new Rect.
     */
    Rect targetRect;

    /**
     * Reused by count for the arc's oval, so each call to count overwrites it.
     */
    private RectF rectF;
    private Paint paint;
    /**
     * A copy of paint, used for both the track and the fill by switching its colour before each
     * rectangle.
     */
    private Paint paintProgress;
    private Paint paintText;

    private TextPaint mTextPaint = null;

    /**
     * Created lazily on the first setProgress call and reused after that.
     */
    private ValueAnimator anim;

    public TipProgress(Context context) {
        super(context);
        init(null, 0);
    }

    public TipProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TipProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgColor);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(30);

        paintProgress = new Paint(paint);
        paintProgress.setColor(bgColor);
        paintProgress.setStyle(Paint.Style.FILL_AND_STROKE);

        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setTextSize(getTextSize());
        paintText.setColor(getCurrentTextColor());
        paintText.setTextAlign(Paint.Align.CENTER);

        targetRect = new Rect();

        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        rectF = new RectF();

        // In the layout editor DPUtils is skipped and the pixel defaults of 40 and 10 stay.
        if (!isInEditMode()) {
            r = DPUtils.dp2px(14f);
            progressHeight = DPUtils.dp2px(5f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int w = getWidth();
        final int h = getHeight();

        paintProgress.setColor(bgColor);
        canvas.drawRect(0, h - progressHeight, w, h, paintProgress);
        // Multiplies before dividing so integer math keeps precision: curProgress 30, w 600 and
        // max 100 give cw 180. A max of 0 gives an empty fill.
        int cw = max == 0 ? 0 : curProgress * w / max;
        paintProgress.setColor(fgColor);
        canvas.drawRect(0, h - progressHeight, cw, h, paintProgress);
        // The tail point sits one bar height above the top of the bar, at y = h - 2 *
        // progressHeight.
        drawTip(canvas, cw, h - progressHeight - progressHeight);
    }

    private void drawTip(Canvas canvas, int x, int y) {
        Rect rect = new Rect();
        String testString = "0%";
        if (max != 0) {
            // Integer division truncates, so 2 of 3 shows "66%".
            int percent = curProgress * 100 / max;
            testString = percent + "%";
        }
        paintText.getTextBounds(testString, 0, testString.length(), rect);
        int width = rect.width();
        int height = rect.height();

        final int w = getWidth();
        final int h = getHeight();

        // 圆心横坐标限制在控件范围内
        float cx = x < r ? r : x;
        if (x > w - r) {
            cx = w - r;
        }
        // The bubble's bottom edge is at h - r, above the bar, with the tail reaching down toward
        // it.
        float cy = h - 2 * r;
        Path pp = count(x, y, cx, cy, r);
        canvas.drawPath(pp, paint);
        targetRect.set((int) (cx - r), (int) (cy - r), (int) (r + cx), (int) (r + cy));
        Paint.FontMetricsInt fontMetrics = paintText.getFontMetricsInt();
        // 文字垂直居中的基线
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 水平居中
        canvas.drawText(testString, targetRect.centerX(), baseline, paintText);
    }


    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(final int progress) {
        // Going backwards jumps there at once, and the animation below then has nothing to cover.
        // Going forwards animates from the value currently shown.
        if (progress < curProgress) {
            curProgress = progress;
        }
        this.progress = progress;
        // Captured so the listener interpolates from this start value, not from curProgress, which
        // the listener itself keeps changing.
        final int cur = curProgress;
        postInvalidate();
        if (anim == null) {
            anim = ValueAnimator.ofFloat(0.0f, 1.0f);
            anim.setDuration(500);
            BounceInterpolator bounceInterpolator = new BounceInterpolator();
            anim.setInterpolator(bounceInterpolator);
        }
        // Stops any running animation and drops its listener, so only one animation writes
        // curProgress.
        anim.cancel();
        anim.removeAllUpdateListeners();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // With cur 20, progress 80 and an animated value of 0.5, this gives 50.
                curProgress = (int) ((progress - cur) * value + cur);
                postInvalidate();
            }
        });
        anim.start();
    }

    //求路径：从触点(x1, y1)到以(x2, y2)为圆心的圆的两条切线及圆弧
    public Path count(float x1, float y1, float x2, float y2, float r) {
        //圆心到触点的距离
        float axb = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        //触点到切点的距离
        float bp = (float) Math.sqrt(axb * axb - r * r);
        //axb与水平线的夹角
        float a = (float) Math.atan((y1 - y2) / (x2 - x1));
        //针对x1大于x2的处理
        if (x1 > x2) {
            // When the tail point is right of the centre, the angle is measured on the other side,
            // so the run is x1 - x2.
            a = (float) Math.atan((y1 - y2) / (x1 - x2));
        }
        //垂直处理
        if (x1 == x2) {
            a = (float) (Math.PI / 2);
        }
        //bp与axb的夹角
        float b = (float) Math.asin(r / axb);

        // The two tangent angles sit b on either side of the centre-line angle a.
        float A1 = a - b;//第一个切点角度
        float A2 = A1 + b + b;//第二个切点角度
        //第一个切点坐标
        float y1p = y1 - (float) (Math.sin(A1) * bp);
        float x1p = x1 + (float) (Math.cos(A1) * bp);

        //x1大于x2的处理
        if (x1 > x2) {
            // For this case the first tangent point is replaced by the circle's rightmost point.
            x1p = x2 + r;
            y1p = y2;
        }

        //第二个切点坐标
        float y2p = y1 - (float) (Math.sin(A2) * bp);
        float x2p = x1 + (float) (Math.cos(A2) * bp);

        //x1大于x2的处理
        if (x1 > x2) {
            y2p = y1 - (float) (Math.sin(A1) * bp);
            x2p = x1 - (float) (Math.cos(A1) * bp);
        }

        //圆的外接矩形
        float left = x2 - r;
        float top = y2 - r;
        float right = x2 + r;
        float bottom = y2 + r;

        // The outline goes from the tail point to a tangent point, around the far side of the
        // circle, and back to the tail point. Angles are converted to degrees because arcTo
        // expects degrees.
        Path path = new Path();
        //x1大于x2的处理 移动与连点
        if (x1 > x2) {
            path.moveTo(x1, y1);
            path.lineTo(x2p, y2p);

            b = (float) (b / Math.PI * 180);
            A1 = (float) (A1 / Math.PI * 180);
            rectF.set(left, top, right, bottom);
            // Positive sweep of 180 + 2b degrees, which is clockwise in screen coordinates.
            path.arcTo(rectF, -270 + A1, 180 + 2 * b, true);
            path.lineTo(x1, y1);
        } else {
            path.moveTo(x1, y1);
            path.lineTo(x1p, y1p);

            b = (float) (b / Math.PI * 180);
            A1 = (float) (A1 / Math.PI * 180);
            rectF.set(left, top, right, bottom);
            // Negative sweep, which runs counterclockwise, mirroring the branch above.
            path.arcTo(rectF, 90 - A1, -(180 + 2 * b), true);
            path.lineTo(x1, y1);
        }
        return path;
    }

}
