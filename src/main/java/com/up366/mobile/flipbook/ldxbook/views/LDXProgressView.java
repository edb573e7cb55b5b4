/*
 * Draws a circular progress ring with a percentage label, moving the shown value toward the target
 * given to setProgress one step per redraw. Targets range from 0 to 200. Above 100 the ring
 * switches to a red arc over a full green background to show the excess. Rising targets animate
 * upward one unit per draw, because each setText triggers another draw. Falling targets jump
 * straight to the new value.
 */
package com.up366.mobile.flipbook.ldxbook.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.up366.mobile.R;

public class LDXProgressView extends TextView {

    //圆环的颜色
    private int ovalColor = 0xFF6FC65B;
    private int ovalBgColor = 0xFFE0E0E0;

    //圆环的宽度
    private float strokeWidth = 6;

    //中间进度百分比的字符串的颜色
    private int textColor = 0xFF979797;

    //中间进度百分比的字符串的字体
    private int textSize = 35;

    //当前进度和目标进度
    private int progress = 0;
    /**
     * Target progress, clamped by setProgress to the range 0..200; progress moves toward it during
     * onDraw.
     */
    private int setProgress = 0;

    private Paint paintText;
    private Paint paintOval;
    private Paint paintOvalB;
    private Paint paintOvalBg;
    private Paint paintBg;
    private Paint paintOvalApaBg;
    private RectF oval;
    /**
     * True when the target is at or above the current progress, so the animation counts up.
     */
    private boolean addOp = true;//动画方向

    public LDXProgressView(Context context) {
        this(context, null);
    }

    public LDXProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LDXProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViewData();

        // 透明色
        paintBg = new Paint();
        paintBg.setColor(0x00FFFFFF);

        // 字色
        paintText = new Paint();
        paintText.setColor(textColor);
        paintText.setTextAlign(Paint.Align.CENTER); // 居中显示
        paintText.setTextSize(textSize);
        paintText.setAntiAlias(true);

        // 进度条圆环
        paintOval = new Paint();
        paintOval.setAntiAlias(true); // 消除锯齿
        paintOval.setColor(ovalColor);
        paintOval.setStrokeWidth(strokeWidth);
        paintOval.setStyle(Paint.Style.STROKE);
        paintOval.setStrokeCap(Paint.Cap.ROUND);

        paintOvalB = new Paint(paintOval);
        paintOvalB.setStrokeCap(Paint.Cap.BUTT);

        // 圆环背景
        paintOvalBg = new Paint(paintOval);
        paintOvalBg.setColor(ovalBgColor);
        paintOvalBg.setStrokeCap(Paint.Cap.BUTT);

        // 遮罩背景
        paintOvalApaBg = new Paint();
        paintOvalApaBg.setColor(0x66000000);
        paintOvalApaBg.setStyle(Paint.Style.FILL);

        oval = new RectF();

        // The ring is inset by half the stroke plus 1 px so the stroke is not clipped; right and
        // bottom are set in onDraw, where the view size is known.
        oval.left = strokeWidth / 2 + 1;
        oval.top = strokeWidth / 2 + 1;
    }

    private void initViewData() {

        Resources resources = getResources();

        try {
            strokeWidth = resources.getDimension(R.dimen.ldx_progress_stroke_width);
        } catch (Resources.NotFoundException e) {
            // If the dimension is missing, the default stroke width of 6 is kept.
            Log.w("ylw - LDXProgressView", e.getMessage());
        }
        progress = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //外框圆圈和内侧圆环
        int width = this.getWidth();
        int height = this.getHeight();
        // Colours are reset on every draw, so moving back below 101 restores the normal
        // green-on-grey ring.
        if(progress > 100) {
            paintOval.setColor(0xFFFF0000);
            paintOvalBg.setColor(ovalColor);
        } else {
            paintOval.setColor(ovalColor);
            paintOvalBg.setColor(ovalBgColor);
        }
        oval.right = width - strokeWidth / 2 - 1;
        oval.bottom = height - strokeWidth / 2 - 1;

        int process = 0;
        // Maps progress to the arc shown: 0..99 draw as themselves, 100 and 200 draw a full ring,
        // and 150 draws 50, which is a half red arc over the green background.
        if (progress >= 200 || progress == 100) {
            process = 100;
        } else {
            process = progress % 100;
        }

        float angle = process * 3.6f;

        //圆环背景圆形
        canvas.drawArc(oval, 270, 360, false, paintOvalBg);
        //颜色百分比进度圆环
        canvas.drawArc(oval, 270, angle, false, paintOval);
        // Once the target is reached progress snaps to it and, when counting down, the text is
        // brought up to date; otherwise one step is taken and setText triggers another draw, which
        // keeps the animation going.
        if ((addOp && progress >= setProgress) || (!addOp && progress <= setProgress)) {
            progress = setProgress;
            // The label uses progress % 101, so 100 shows "100%", 150 shows "49%" and 200 shows
            // "99%".
            String targetText = (progress % 101) + "%";
            if (!addOp && !targetText.equals(String.valueOf(getText()))) {
                setText(targetText);
            }
            super.onDraw(canvas);
        } else {
            if (addOp) {
                ++progress;
            } else {
                --progress;
            }
            // Keeps the stepped value from going below zero.
            progress = progress < 0 ? 0 : progress;
            setText((progress % 101) + "%");
            super.onDraw(canvas);
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Negative targets become 0 and targets over 200 become 200. A lower target is applied to
     * progress at once, so only increases are animated. postInvalidate lets this be called from a
     * thread other than the main one.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        setProgress = progress > 200 ? 200 : progress;
        addOp = setProgress >= this.progress;
        if(!addOp) {
            this.progress = setProgress;
        }
        this.postInvalidate();
    }
}
