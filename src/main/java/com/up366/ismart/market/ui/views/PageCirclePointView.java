/*
 * Draws a row of page dots centered in the view, with a highlighted dot that follows pager
 * scrolling. In plain mode the highlight slides between dots by the scroll offset. With head and
 * end hidden, the first and last dots are not drawn, and the highlight cross-fades between the
 * current and next real dot, wrapping at the ends.
 */
package com.up366.ismart.market.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageCirclePointView extends View {
    private float pointWidth = 20;
    private float offset = 0;
    private int position = 0; // 当前显示页
    private int count = 3; // 数量
    private int color = 0x66ffffff;
    private int color_c = 0xffffffff;

    private boolean hideHeadEnd = false; //是否隐藏头尾 主要在轮播时使用头尾使用

    public PageCirclePointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setDither(true);
        paint.setColor(color);
        paint_c = new Paint(paint);
        paint_c.setColor(color_c);
    }

    public PageCirclePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageCirclePointView(Context context) {
        this(context, null);
    }

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paint_c;

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // 默认高度是直径的2倍
        pointWidth = height / 2f;
        float cx = pointWidth / 2;
        float cy = height / 2f;
        // 圆点间距为两倍直径减4
        float offxset = pointWidth * 2 - 4;
        // Example: width 200 and height 20 give diameter 10 and spacing 16; for 4 dots the first
        // center is at (200 - 48) / 2 = 76.
        float offxset_left = (width - (count - 1) * offxset) / 2;
        cx = offxset_left;
        for (int i = 0; i < count; i++) {
            if (hideHeadEnd) {
                if (i != 0 && i != count - 1) {
                    canvas.drawCircle(cx, cy, pointWidth / 2, paint);
                }
            } else {
                canvas.drawCircle(cx, cy, pointWidth / 2, paint);
            }

            cx += offxset;
        }
        if (hideHeadEnd) {
            cx = offxset_left + position * offxset;
            float y1 = cx;
            float y2 = cx + offxset;
            // Index 0 mirrors the last real page, so its highlight sits on dot count-2.
            if (position == 0) y1 = y1 + (count - 2) * offxset;
            // Index count-1 mirrors the first real page, so its highlight sits on dot 1.
            if (position == count - 1) y1 = offxset_left + offxset;
            // Scrolling past the last real page lands on dot 1; with 4 dots, position 2 fades
            // toward dot 1 rather than the hidden dot 3.
            if (position == count - 2 || position == count - 1) y2 = offxset_left + offxset;
            // The alphas split the highlight: offset 0.25 gives 191 on the current dot and 63 on
            // the next.
            int alpha1 = (int) ((1 - offset) * 255);
            int alpha2 = (int) ((offset) * 255);
            paint_c.setAlpha(alpha1);
            canvas.drawCircle(y1, cy, pointWidth / 2, paint_c);
            paint_c.setAlpha(alpha2);
            canvas.drawCircle(y2, cy, pointWidth / 2, paint_c);

        } else {
            // Plain mode slides a single highlight by the fractional position.
            cx = offxset_left + (position + offset) * offxset;
            canvas.drawCircle(cx, cy, pointWidth / 2, paint_c);
        }
    }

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
     * Does not request a redraw; the change takes effect on the next draw.
     */
    public void setHideHeadEnd(boolean hideHeadEnd) {
        this.hideHeadEnd = hideHeadEnd;
    }
}
