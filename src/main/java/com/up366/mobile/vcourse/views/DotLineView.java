/*
 * Draws one horizontal line through the view's vertical center in the paint colour, either solid
 * or as repeated dashes. The colour, dash switch, dash width and gap are read from the
 * dotlineStyle attributes at construction and only used in onDraw.
 */
package com.up366.mobile.vcourse.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.up366.mobile.R;

public class DotLineView extends View{

	private final Paint paint = new Paint();
	private boolean isdash = true;
    private int dashwidth = 5,dashgap = 3;
	public DotLineView(Context context) {
		this(context,null);
	}

	public DotLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DotLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index: 0 is colour (gray by default), 1 is dashed (true), 2 is
		// dash width (5px) and 3 is gap (3px). recycle hands the array back after reading.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.dotlineStyle);
		int color = mTypedArray.getColor(0, Color.GRAY);
		isdash = mTypedArray.getBoolean(1, true);
		dashwidth = mTypedArray.getDimensionPixelOffset(2, 5);
		dashgap = mTypedArray.getDimensionPixelOffset(3, 3);
		paint.setColor(color);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float width = getWidth();
        float height = getHeight() / 2f;
        if (!isdash) {
            canvas.drawLine(0, height, width, height, paint);
        } else {
        	// Each dash starts one width plus one gap after the previous one. With the defaults
        	// and a width of 20, dashes start at 0, 8 and 16, and the last one ends at 21, past
        	// the right edge.
        	int gap = dashwidth+dashgap;
            for(int i = 0;i < width;i += gap){
                canvas.drawLine(i, height, i+dashwidth, height, paint);
            }
        }
	}

}
