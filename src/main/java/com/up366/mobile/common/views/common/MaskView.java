/*
 * A text view used as the background of a restricted fill-in blank that can overlay dashed
 * diagonal hatching. onSizeChanged derives the line counts and centring offsets from the size and
 * the 12-pixel gap, and onDraw rebuilds one Path from them on each frame. While the mask is on,
 * onDraw draws only the hatching and skips the superclass drawing; while it is off, only the
 * normal text view drawing runs.
 */
package com.up366.mobile.common.views.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.up366.mobile.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//受限填空题使用的背景
//visibility  0  显示虚线  其他值  不显示
public class MaskView extends AppCompatTextView
{
    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility{}

    public MaskView(Context context) {
        super(context);
        init();
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Paint paint;
    private Path path;
    private int gap = 12;
    //绘画区域
    private int lineNumber;
    /**
     * horizontalNum counts diagonals that end on the top edge and verticalNum those that start on
     * the left edge; later lines end on the right edge or start on the bottom edge instead.
     */
    private int horizontalNum;
    private int verticalNum ;
    /**
     * Half the leftover of width and height after whole gaps, used to centre the hatching; the
     * integer division truncates before the float is stored.
     */
    private float horizantalRemain;
    private float verticalRemain;
    private boolean maskVisible = false;

    public void setTextStyleBold(){
        getPaint().setFakeBoldText(true);
    }

    public void setMaskVisibility(@Visibility int visibility) {
        this.maskVisible = visibility == View.VISIBLE;
        postInvalidate();
    }

    private void init()
    {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.colorDefaultDialogBtn));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        path = new Path();
        // Dashes of 4 pixels on and 4 off, starting 1 pixel into the pattern.
        PathEffect pe = new DashPathEffect(new float[]{4, 4, 4, 4}, 1);
        paint.setPathEffect(pe);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Offsets are only set while still zero, so once nonzero a resize keeps them. Example: w =
        // 100, h = 50 gives 100 % 12 / 2 = 2 and 50 % 12 / 2 = 1.
        if(horizantalRemain == 0.0F)
            horizantalRemain = w % gap / 2;
        if(verticalRemain == 0.0F)
            verticalRemain = h % gap / 2;
        // Continuing w = 100, h = 50: lineNumber = 150 / 12 + 1 = 13, horizontalNum = 9 and
        // verticalNum = 5.
        lineNumber = (w + h) / gap + 1;
        horizontalNum  = (w  / gap) + 1;
        verticalNum = (h / gap) + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startX;
        float startY;
        int  pWidth = getWidth();
        int  pHeight = getHeight();

        if(!maskVisible)
        {
            canvas.clipRect(0, 0, pWidth, pHeight);
            super.onDraw(canvas);
            return;
        }

        path.reset();
        for(int i = 0 ; i < lineNumber; ++i)
        {
            if(i < verticalNum)
            {
                startX = 0;
                startY = i * gap + verticalRemain;
            }
            else
            {
                startX = i * gap + verticalRemain - getHeight();
                startY = getHeight();
            }

            float  stopX;
            float  stopY;

            if(i < horizontalNum )
            {
                stopX = i * gap + horizantalRemain;
                stopY = 0;
            }
            else
            {
                stopX = pWidth;
                stopY = i * gap + horizantalRemain - stopX;
            }
            path.moveTo(startX, startY);
            path.lineTo(stopX, stopY);
        }
        canvas.clipRect(0,0,pWidth - getPaddingRight(),pHeight);
        canvas.drawPath(path, paint);
    }
}
