/*
 * Draws a circular progress ring around a percentage label and animates it toward a target value.
 * Values run from 0 to 200. The first 100 fill the ring in one color; beyond 100 a second lap is
 * drawn in a darker color over a ring in the first color. Each onDraw steps the shown value by one
 * toward the target and schedules another frame until the two match.
 */
package com.up366.ismart.market.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.up366.ismart.R;

/**
 * 加载进度条
 */
public class LoadProgressView extends TextView {

    private int ovalColor = 0xff98ea44;
    private int ovalColor2 = 0xff78ba24;
    private int ovalBgColor = 0xfff8f8f8;
    private int bgColor = 0xfff8f8f8;
    /**
     * Fallback width if the dimension resource is missing; initViewData replaces it.
     */
    private float strokeWidth = 2.0f;

    private RectF oval;
    Rect targetRect;

    private Paint paintBg;
    private Paint paintText;
    private Paint paintOval;
    private Paint paintOvalB;
    private Paint paintOvalBg;
    private Paint paintOvalApaBg;

    private int progress = 0;
    /**
     * Target stored by setProgress; progress moves toward it by one step per frame.
     */
    private int setProgress = 0;
    /**
     * Direction of the animation: true counts up, false counts down.
     */
    private boolean addOp = true;

    public LoadProgressView(Context context) {
        this(context, null);
    }

    public LoadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs before the paints are made, so they take the stroke width from resources.
        initViewData();
        paintBg = new Paint();
        paintBg.setColor(bgColor);
        paintText = new Paint();
        paintText.setColor(this.getCurrentTextColor());
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(getTextSize());
        paintText.setAntiAlias(true);
        paintOval = new Paint();
        paintOval.setAntiAlias(true);
        paintOval.setColor(ovalColor);
        paintOval.setStrokeWidth(strokeWidth);
        paintOval.setStyle(Paint.Style.STROKE);
        paintOval.setStrokeCap(Paint.Cap.ROUND);
        paintOvalB = new Paint(paintOval);
        paintOvalB.setStrokeCap(Paint.Cap.BUTT);
        paintOvalBg = new Paint(paintOval);
        paintOvalBg.setColor(ovalBgColor);
        paintOvalBg.setStrokeCap(Paint.Cap.BUTT);

        paintOvalApaBg = new Paint();
        paintOvalApaBg.setColor(0x66000000);
        paintOvalApaBg.setStyle(Paint.Style.FILL);

        oval = new RectF();
        // Insets by half the stroke plus one pixel so the stroke's outer edge is not clipped;
        // right and bottom are set on each frame from the view size.
        oval.left = strokeWidth/2+1;
        oval.top = strokeWidth/2+1;


        targetRect = new Rect();
    }

    private void initViewData() {
        Resources resources = getResources();
        try {
            strokeWidth = resources.getDimension(R.dimen.ldx_progress_stroke_width);
        } catch (Resources.NotFoundException e) {
            Log.w("xyz - LDXProgressView", e.getMessage());
        }
        progress = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Past 100, the full-lap ring takes the first color and the arc uses the darker one.
        if (progress > 100) {
            paintOval.setColor(ovalColor2);
            paintOvalBg.setColor(ovalColor);
        } else {
            paintOval.setColor(ovalColor);
            paintOvalBg.setColor(ovalBgColor);
        }
        canvas.drawOval(oval, paintBg);
        oval.right = width - strokeWidth/2 - 1;
        oval.bottom = height - strokeWidth/2 - 1;

        // Arc length in percent: values 0 to 99 are drawn as they are, 100 and 200 as a full
        // circle, and 101 to 199 as the value minus 100. Example: 150 gives 50, a 180 degree sweep
        // that starts at the top (270).
        int _progress = progress < 200 && progress != 100 ? progress%100 : 100;
        float sweepAngle = _progress * 3.6f;
        canvas.drawArc(oval, 270, 360, false, paintOvalBg);
        canvas.drawArc(oval, 270, sweepAngle, false, paintOval);
        // 重新设置一下Rect的绘制区域
        targetRect.set(0, 0, width, height);
        // 获取画笔的一些值
        Paint.FontMetricsInt fontMetrics = paintText.getFontMetricsInt();
        // 文字在Rect中垂直居中的基线Y坐标
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        canvas.drawText((progress%101)+"%", targetRect.centerX(), baseline, paintText);


        // 到达目标值则停止，否则逐步变化并继续刷新
        if ((addOp && progress >= setProgress)
                || (!addOp && progress <= setProgress)) {
            progress = setProgress;
            canvas.drawText((progress%101)+"%", targetRect.centerX(), baseline, paintText);

        } else {
            if (addOp)
                progress++;
            else
                progress--;

            // Never drops below 0 while counting down.
            progress = progress >= 0 ? progress : 0;

            // The next frame comes after 1 ms, so a rise from 0 to 100 takes about 100 frames.
            postInvalidateDelayed(1);
        }

    }

    public int getProgress() {
        return progress;
    }

    /**
     * 设置值，开始更新进度
     */
    public void setProgress(int progress) {
        // Clamps the target to 0..200. Decreases are applied at once, and increases animate from
        // the current value.
        progress = progress < 0 ? 0 : progress;
        this.setProgress = progress > 200 ? 200 : progress;
        this.addOp = this.setProgress >= this.progress;
        // 减少则直接设置 不做动画
        if (!this.addOp) {
            this.progress = this.setProgress;
        }
        this.postInvalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        paintBg.setColor(bgColor);
    }
}
