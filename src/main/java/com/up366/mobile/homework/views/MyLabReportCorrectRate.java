/*
 * A TextView that draws a ring-shaped percentage gauge instead of its text. It shows a translucent
 * full track, a white arc from the top clockwise for the progress, a small cursor path at the top,
 * and the integer value with a half-size "%" centred in the ring. setProgress animates curProgress
 * from its current value to the new one, and each animation frame redraws the view.
 */
package com.up366.mobile.homework.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.up366.common.utils.DPUtils;

/**
 * ==============================================
 * 描    述:绘制环形进度
 * ===============================================
 */
public class MyLabReportCorrectRate  extends TextView {

    private Paint paint;            //画笔对象
    /**
     * Defaults used in the layout editor; at runtime these become 15dp and 1dp.
     */
    float strokeWidth = 40;
    float strokeWidthCursor = 4;
    private RectF oval;             //圆弧
    Path path;
    private ValueAnimator anim;
    /**
     * curProgress is the value drawn. setProgress holds the target, and progress is where the
     * current animation started.
     */
    private float curProgress;
    private float setProgress;
    private float progress;

    public MyLabReportCorrectRate(Context context) {
        super(context);
        init();
    }

    public MyLabReportCorrectRate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLabReportCorrectRate(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(!isInEditMode()) {
            strokeWidth = DPUtils.dp2px(15);
            strokeWidthCursor = DPUtils.dp2px(1);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(getTextSize());
        paint.setStrokeWidth(strokeWidth);
        paint.setTextAlign(Paint.Align.LEFT);
        oval = new RectF(0, 0, 100, 100);
        path = new Path();
        float half  = strokeWidth / 2;

        // The cursor path is built once here, sized from a half and a quarter of strokeWidth.
        // onDraw then moves and rotates it into place.
        PathHelper pathHelper = new PathHelper(path);
        float vH = strokeWidth / 4;
        pathHelper.m(0, 0)
                .l(0, half)
                .l(-vH, half-vH)
                .m(0, half)
                .l(vH, half-vH)
                .m(vH, half-vH)
                .build()
                .close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The ring fits a centred square inset by twice the stroke width. Example: 300x300 with
        // stroke 45 gives len 210 and left = top = 45.
        float len = Math.min(width,height) - strokeWidth * 2;
        float left = (width - len)/2;
        float top = (height - len)/2;
        float right = left + len;
        float bottom = top + len;
        oval.set(left,top,right,bottom);
        //画旋转圆
        {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0x66000000);
            canvas.drawArc(oval, -90, 360, false, paint);
            paint.setColor(Color.WHITE);
            // The sweep is progress out of 100 turned into degrees, starting at 12 o'clock.
            // Example: 75 gives 270 degrees.
            canvas.drawArc(oval, -90, curProgress * 360 / 100, false, paint);
        }

        paint.setColor(0x66000000);
        paint.setStrokeWidth(strokeWidthCursor);
        canvas.save();
        // Moves to x at the centre and y = strokeWidth, which is the ring's top when height is the
        // shorter side.
        canvas.translate(width/2, strokeWidth);
        canvas.rotate(-90);

        canvas.drawPath(path, paint);
        canvas.restore();

        //percent
        paint.setTextSize(getTextSize() / 2);
        float percentWidth = paint.measureText("%");

        paint.setTextSize(getTextSize());
        String progressStr = String.valueOf((int)curProgress);
        float progressWidth =  paint.measureText(progressStr);

        paint.setColor(getCurrentTextColor());
        paint.setStyle(Paint.Style.FILL);
        // Subtracting the font metrics' top and bottom from the oval's vertical extent centres the
        // text box vertically on the ring.
        float percentY = (oval.bottom + oval.top - paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top)/2 ;
        
        paint.setTextSize(getTextSize());
        // The number and the "%" are centred together as one run on the same baseline. The "%" is
        // measured and drawn at half size.
        canvas.drawText(progressStr, oval.centerX() - (progressWidth + percentWidth)/2, percentY, paint);

        paint.setTextSize(getTextSize() / 2);
        canvas.drawText("%", oval.centerX() - (progressWidth + percentWidth)/2 + progressWidth, percentY, paint);
    }


    //用于计算一段文字在TextView画笔下的像素长度
    public static float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(text);
        return textLength;
    }

    /**
     * 设置进度(0~100)
     * @param progress
     */
    public void setProgress(int progress) {
        // Starts from the value currently shown, so calling again mid-animation continues from
        // there without a jump. Example: shown 40 and target 80 gives 60 at fraction 0.5.
        this.progress = curProgress;
        this.setProgress = progress;
        if(anim == null) {
            // The animator is created once and reused. cancel followed by start restarts it from
            // fraction 0.
            anim = ValueAnimator.ofFloat(0, 1);
            anim.setDuration(3500);
            // The bounce makes the arc reach the target early, drop back and settle. It ends
            // exactly at the target because the fraction ends at 1.
            anim.setInterpolator(new BounceInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float x = (float)animation.getAnimatedValue();
                    curProgress = (setProgress - MyLabReportCorrectRate.this.progress)  * x + MyLabReportCorrectRate.this.progress;
                    MyLabReportCorrectRate.this.postInvalidate();
                }
            });
        }
        anim.cancel();
        anim.start();
    }
}
