/*
 * Draws a carousel's page indicator as a right-aligned row of rounded pills, translucent except
 * the one at position. The first onDraw after setCount computes and caches every pill's rectangle
 * in rectFMap; later draws only repaint the cached ones. With hideHeadEnd, indices 0 and count - 1
 * get no pill and share the pills of count - 2 and 1, matching the wrap-around copies
 * RotationMapView adds.
 */
package com.up366.mobile.common.views.rotationmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class RotationMapCirclePointView extends View
{
    private Paint paint;
    private Paint paintC;
    private int count = 3;
	/**
	 * Alpha 0x66 makes the unselected pills partly transparent.
	 */
	private final int color = 0x66ffffff;
	private final int colorC = Color.WHITE;
    private int position = 0;
    private Map<Integer,RectF> rectFMap = new HashMap<>();

    private boolean hideHeadEnd = false;

    public RotationMapCirclePointView(Context context) {
        this(context,null);
	}

	public RotationMapCirclePointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotationMapCirclePointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(color);
        this.paintC = new Paint(this.paint);
        this.paintC.setColor(colorC);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
        int h = getHeight();
        RectF rectF;
        float heightB = ((float)h)/2;
        if(count == 0)
            return;
        if(rectFMap.size() != 0)
        {
            for(RectF rf : rectFMap.values())
            {
                canvas.drawRoundRect(rf,heightB,heightB,paint);
            }
            rectF = rectFMap.get(position);
            if(rectF != null)
                canvas.drawRoundRect(rectF,heightB,heightB,paintC);
            return;
        }

        float width = (float)getWidth();
        // A pill is 8/3 of the height wide and pills are one height apart; with h = 9 a pill is 24
        // pixels wide and the next ends 33 pixels further left.
        float dis = (float)h/3f*8f;
        for (int i = count-1;i >= 0;i--)
        {
            if(hideHeadEnd && (i == 0 || i == count - 1))
                continue;
            float left = width-dis;
            float heightT =  left-h;
            rectFMap.put(i,new RectF(left,0,width,h));
            canvas.drawRoundRect(rectFMap.get(i),heightB,heightB,paint);
            width = heightT;
        }

        if(hideHeadEnd)
        {
            // With count of 2 or less every index is skipped, so nothing is cached and no pill is
            // highlighted.
            if(rectFMap.size() == 0)
                return;

            // Example count = 5: page 0 copies the last real page and shares index 3's pill; page
            // 4 copies the first and shares index 1's pill.
            rectFMap.put(0,rectFMap.get(count-2));
            rectFMap.put(count-1,rectFMap.get(1));
        }

        rectF = rectFMap.get(position);
        if(rectF != null)
            canvas.drawRoundRect(rectF,heightB,heightB,paintC);
    }

    public void setCount(int count)
    {
        this.count = count;
        rectFMap.clear();
        invalidate();
    }

    public void setPosition(int posi){
        position = posi;
        invalidate();
    }

    /**
     * Neither clears the cache nor redraws; it works because RotationMapView calls it right after
     * setCount, whose invalidate leads to a draw that sees the new flag.
     */
    public void setHideHeadEnd(boolean hideHeadEnd) {
        this.hideHeadEnd = hideHeadEnd;
    }
}
