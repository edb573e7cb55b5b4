/*
 * Image view for a video's download button. It draws its normal image unless the state is DOWNING,
 * and in that state it paints a percentage ring and label instead. setState picks the image and
 * the state. setProgress records a clamped target, and onDraw both paints the current value and
 * moves it one step toward that target, re-posting itself until the two meet. The constructor
 * sizes the stroke from dimension resources and fixes the ring's top-left corner from the left
 * padding, while onDraw fixes the bottom-right corner from the current size.
 */
package com.up366.mobile.homework.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.up366.mobile.R;

public class VideoDownProgressView extends ImageView {
    /**
     * 没有下载，显示 下载图标
     */
    public static final int NO_DOWN = 0;

    /**
     * 下载中，显示进度
     */
    public static final int DOWNING = 1;

    /**
     * 下载完成，显示已下载图标
     */
    public static final int DOWN_ED = 2;

    private int textColor = 0xff979797;
    private int ovalColor = 0xff6fc65b;
    private int ovalBgColor = 0xffe0e0e0;
    /**
     * Pixel defaults, kept when the dimension resources are missing.
     */
    private float textSize = 35;
    private float strokeWidth = 3;
    private Paint paintOval;
    private Paint paintOvalBg;
    private Paint paintOvalApaBg;
    private RectF oval;
    /**
     * progress is the value drawn now, from 0 to 100; setProgress is the target it moves toward;
     * addOp says whether it is counting up.
     */
    private int progress = 0, setProgress = 0;
    private boolean addOp = true;

    private int state = NO_DOWN;

    public VideoDownProgressView(Context context) {
        this(context, null);
    }

    public VideoDownProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDownProgressView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        // This must run before the paints below are built, because they copy strokeWidth and
        // textSize.
        initViewData();
        new Paint().setColor(0x00ffffff);
        final Paint paintText = new Paint();
        {
            paintText.setColor(textColor);
            paintText.setTextAlign(Paint.Align.CENTER);
            paintText.setTextSize(textSize);
            paintText.setAntiAlias(true);
        }

        paintOval = new Paint();
        paintOval.setAntiAlias(true);
        paintOval.setColor(ovalColor);
        paintOval.setStrokeWidth(strokeWidth);
        paintOval.setStyle(Paint.Style.STROKE);
        paintOval.setStrokeCap(Paint.Cap.ROUND);
        paintOval.setTextSize(textSize);
        final Paint paintOvalB = new Paint(paintOval);
        {
            paintOvalB.setStrokeCap(Paint.Cap.BUTT);
        }
        paintOvalBg = new Paint(paintOval);
        {
            paintOvalBg.setColor(ovalBgColor);
            paintOvalBg.setStrokeCap(Paint.Cap.BUTT);
        }
        paintOvalApaBg = new Paint();
        {
            paintOvalApaBg.setColor(0x66000000);
            paintOvalApaBg.setStyle(Paint.Style.FILL);

        }
        // Only the left padding is read, and it is applied to every side of the ring; half the
        // stroke is added so the line is not clipped at the view's edge.
        final float padding = getPaddingLeft();
        {
            oval = new RectF();
            oval.left = strokeWidth / 2 + padding;
            oval.top = strokeWidth / 2 + padding;
        }
    }

    private void initViewData() {
        final Resources r = getResources();
        {
            try {
                // If the stroke lookup fails, the text size line is never reached and both keep 3
                // and 35; if only the text size lookup fails, the new stroke width is kept.
                strokeWidth = r.getDimension(R.dimen.hw_d_progress_stroke_width);
                textSize = r.getDimension(R.dimen.hw_d_progress_text_size);
            } catch (Resources.NotFoundException e) {
                Log.w("ylw - LDXProgressView", e.getMessage());
            }
            progress = 10;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Outside DOWNING the image set by setState is drawn; while DOWNING that image is not
        // drawn at all.
        if (state != DOWNING) super.onDraw(canvas);
        else {
            final int width = getWidth(), height = getHeight();
            final float padding = getPaddingLeft();

            this.paintOval.setColor(ovalColor);
            this.paintOvalBg.setColor(ovalBgColor);
            {
                this.oval.right = width - strokeWidth / 2f - padding;
                this.oval.bottom = height - strokeWidth / 2f - padding;
            }
            // The arc grows by 3.6 degrees per percent, so 25 gives a 90 degree arc drawn
            // clockwise from 270, the top of the ring.
            float drawProgress = (float) progress * 3.6f ;

            canvas.drawArc(this.oval, 270, 360, false, this.paintOvalBg);    // 第四个参数是否显示半径
            canvas.drawArc(this.oval, 270, drawProgress, false, this.paintOval);
            String text = progress + "%";
            float textWidth = paintOval.measureText(text);
            Paint.FontMetricsInt fmi = paintOval.getFontMetricsInt();
            float left = (width - textWidth) / 2;
            // fmi.top is negative, so with height 100, top -30 and bottom 8 the baseline is (100 -
            // 8 + 30) / 2 = 61.
            float top = ((height - fmi.bottom - fmi.top) / 2);// 文字基线，使文字垂直居中
            canvas.drawText(text, left, top, paintOval);

            // 逐步逼近目标进度，形成动画
            if ((addOp && progress >= setProgress) || (!addOp && progress <= setProgress)) {
                progress = setProgress;
            } else {
                if (addOp) {
                    progress++;
                } else {
                    progress--;
                }
                progress = progress < 0 ? 0 : progress;
                postInvalidateDelayed(1);
            }
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        setProgress = progress;
        // Only increases animate; a lower target is applied at once, so going from 70 to 20 the
        // next draw shows 20 directly.
        addOp = setProgress >= this.progress ;
        if(!addOp){
            this.progress = setProgress;
        }
        postInvalidate();
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case DOWN_ED:
                setImageResource(R.drawable.hw_d_v_downloaded);
                break;
            // DOWNING also gets the download image, which onDraw does not draw while the ring is
            // shown.
            default:
                this.setImageResource(R.drawable.hw_d_v_download);
                break;
        }
        postInvalidate();
    }

    public int getState() {
        return this.state;
    }
}
