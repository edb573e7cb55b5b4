/*
 * Circular progress ring with a percentage label that animates upward one step per draw and jumps
 * straight down. setProgress records a clamped target and a direction, then posts a redraw. onDraw
 * paints the ring from curProgress, then either settles progress at the target or moves
 * curProgress one unit toward it and updates the label. That setText makes the TextView redraw,
 * which runs the next step. Values over 100 show a second lap drawn in red over a full ring.
 */
package com.up366.mobile.flipbook.speech.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.up366.common.log.Logger;
import com.up366.mobile.R;

public class SpeechProgressView extends TextView {
    private int textColor = 0xff979797;
    private int ovalColor = 0xff6fc65b;
    private int ovalBgColor = 0xffe0e0e0;
    private int textSize = 35;
    private float strokeWidth = 12;
    /**
     * Last value reached; getProgress reports this rather than the animated one.
     */
    private int progress = 0;// 当前进度
    /**
     * Value currently drawn, moved by 1 per frame while rising.
     */
    private float curProgress = 0;// 当前进度
    /**
     * Target from setProgress, clamped to 0 to 200.
     */
    private int setProgress = 0;// 希望达到的进度
    private boolean addOp = true;// true 增加，false 减少
    private Paint paintBg;
    private Paint paintText;
    private Paint paintOval;
    private Paint paintOvalB;
    private Paint paintOvalBg;
    private RectF oval;

    public SpeechProgressView(Context context) {
        this(context, null);
    }

    public SpeechProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewData();

        paintBg = new Paint();
        paintBg.setColor(0x00ffffff);
        paintText = new Paint();
        paintText.setColor(textColor);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(textSize);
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

        oval = new RectF();

        // Inset by half the stroke plus 1 px so the stroke is not clipped at the view edges; right
        // and bottom follow the view size in onDraw.
        oval.left = strokeWidth / 2 + 1;
        oval.top = strokeWidth / 2 + 1;
    }

    private void initViewData() {
        Resources resources = getResources();
        try {
            strokeWidth = resources.getDimension(R.dimen.speech_stroke_width);
        } catch (Resources.NotFoundException nfe) {
            Log.w("SpeechProgressView", nfe.getMessage());
        }
        progress = 0;
        curProgress = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        super.onDraw(canvas);
        if (curProgress > 100) {
            paintOval.setColor(0xffff0000);
            paintOvalBg.setColor(ovalColor);
        } else {
            paintOval.setColor(ovalColor);
            paintOvalBg.setColor(ovalBgColor);
        }
        oval.right = width - strokeWidth / 2 - 1;
        oval.bottom = height - strokeWidth / 2 - 1;
        float drawProgress = 0;
        // Exactly 100, or 200 and above, draws a full ring; otherwise the remainder of the lap is
        // drawn, so 150 gives a 180 degree red arc on a full green ring.
        if (curProgress >= 200 || curProgress == 100) {
            drawProgress = 100;
        } else {
            drawProgress = (curProgress % 100);
        }
        // Maps 0 to 100 onto 0 to 360 degrees, starting at 270, the top of the oval.
        drawProgress *= 3.6f;
        canvas.drawArc(oval, 270, 360, false, paintOvalBg);
        canvas.drawArc(oval, 270, drawProgress, false, paintOval);
        if ((addOp && curProgress >= setProgress) || (!addOp && curProgress <= setProgress)) {
            progress = setProgress;
            if (!addOp) {
                // The label uses curProgress modulo 101, so 100 shows 100% and 150 shows 49%.
                String label = ((int) curProgress) % 101 + "%";
                if (!label.contentEquals(getText())) {
                    setText(label);
                }
            }
        } else {
            if (addOp) {
                curProgress += 1;
            } else {
                curProgress -= 1;
            }
            // Stops at 0 so the label never shows a negative percentage.
            curProgress = curProgress < 0 ? 0 : curProgress;
            setText(((int) curProgress) % 101 + "%");
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        Logger.debug("DDDDD - setProgress 下午2:13:36 : "+progress);
        if (progress < 0) {
            progress = 0;
        }
        this.setProgress = progress > 200 ? 200 : progress;
        // A rising target animates from the current value; a falling one resets progress and
        // curProgress at once, so no step-down animation runs.
        addOp = this.setProgress >= this.progress;
        if (!addOp) {
            this.progress = this.setProgress;
            curProgress = this.setProgress;
        }
        postInvalidate();
    }
}
