/*
 * Draws a row of count equally spaced dots, sized from the view height and centered horizontally,
 * plus a highlighted dot in a second paint that marks the current page. Callers drive it through
 * setPosition, setOffset and setCount; each setter stores the value and invalidates, and onDraw
 * derives every size and coordinate from those fields on each draw. In head-end mode the first and
 * last dots are not drawn, and the highlight cross-fades between two slots instead of sliding.
 */
package com.up366.mobile.vcourse.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类描述：自定义圆形的页码指示器，带有滑动效果
 */
public class PageCirclePointView extends View {

    private float pointWidth = 20f;
    /**
     * Fraction of one step past position; values from 0 to 1 keep the alphas computed in onDraw
     * within 0..255.
     */
    private float offset = 0f;
    private int position = 0;
    private int count = 3;
    /**
     * Packed ARGB ints for the base dots and the highlight dot respectively.
     */
    private int color = -2500135;//bg
    private int color_c = -13590795;//当前
    private boolean hideHeadEnd = false;

    private Paint paint;
    private Paint paint_c;

    public PageCirclePointView(Context context) {
        this(context, null);
    }

    public PageCirclePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageCirclePointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //初始化画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(color);

        // Copying the base paint keeps anti-aliasing and dithering, so only the color differs.
        paint_c = new Paint(paint);
        paint_c.setColor(color_c);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        //根据视图高度调节控件，头尾半圆直径
        pointWidth = height / 2f;
        float r = pointWidth / 2;
        float cy = height / 2f;
        // Dots overlap by 4 px of gap: height 40 gives pointWidth 20, radius 10 and step 36.
        float step = pointWidth * 2f - 4;

        //居中绘制百分比头尾圆点
        float startX = (width - (count - 1) * step) / 2f;
        float cursorX = startX;
        for (int i = 0; i < count; i++) {
            if (hideHeadEnd) {
                if (i != 0 && i != count - 1) {//隐藏最后一个跟第一个
                    canvas.drawCircle(cursorX, cy, r, paint);
                }
            } else {
                canvas.drawCircle(cursorX, cy, r, paint);
            }
            cursorX += step;
        }

        //绘制移动点
        if (hideHeadEnd) {
            // With count 4, positions 1 and 2 fade from slot 1 to 2 and from 2 to 1; position 0
            // fades from slot 2 to 1 and position 3 stays on slot 1, so the highlight never lands
            // on the hidden ends.
            float s = startX + position * step;
            float e = s + step;
            if (position == 0) {//去头
                s = s + (count - 2) * step;
            }
            if (position == count - 1) {//去尾
                s = startX + step;
            }
            if (position == count - 2 || position == count - 1) {//修复转折处
                e = startX + step;
            }

            //修复效果
            int alphaS = (int) ((1 - offset) * 255);
            int alphaE = (int) (offset * 255);
            paint_c.setAlpha(alphaS);
            canvas.drawCircle(s, cy, r, paint_c);
            paint_c.setAlpha(alphaE);
            canvas.drawCircle(e, cy, r, paint_c);
        } else {
            // Position 1 with offset 0.5 puts the highlight at 64 + 1.5 * 36 = 118, midway between
            // two dots.
            cursorX = startX + (position + offset) * step;
            canvas.drawCircle(cursorX, cy, r, paint_c);
        }
    }

    /**
     * 设置圆点宽度（绘制时会按高度重新计算）
     */
    public void setPointWidth(float pointWidth) {
        this.pointWidth = pointWidth;
        invalidate();
    }

    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }

    public void setPosition(int positon) {
        this.position = positon;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    /**
     * 是否隐藏首尾圆点
     */
    public void setHideHeadEnd(boolean hideHeadEnd) {
        // Unlike the other setters this does not invalidate, so the mode shows on the next draw.
        this.hideHeadEnd = hideHeadEnd;
    }

}
