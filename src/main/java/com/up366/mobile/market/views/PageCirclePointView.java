/*
 * Draws a row of page-indicator dots sized from the view height, with one highlighted dot that
 * slides between positions as offset goes from 0 to 1. With hideHeadEnd set, the first and last
 * dots are hidden and the highlight fades from the current dot to the next, wrapping the hidden
 * end positions onto the visible ones.
 */
package com.up366.mobile.market.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageCirclePointView extends View {
	private float pointWidth = 20;
	private float offset = 0;
	private int position = 0;
	private int count = 3;
	private int color = 0x66ffffff;
	private int color_c = 0xffffffff;
	
	//去除首尾两个
	private boolean hideHeadEnd = false;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paint_c;
	
	public PageCirclePointView(Context context) {
		this(context, null);
	}

	public PageCirclePointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageCirclePointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setDither(true);
		paint.setColor(color);
		
		paint_c = new Paint(paint);
		paint_c.setColor(color_c);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A single dot or none draws nothing.
		if(count >= 2) {//1个不显示
			int width = getWidth();
			int height = getHeight();
			
			pointWidth = height / 2.0f;
			float radius = pointWidth / 2.0f;
			float top = height / 2.0f;
			// Dot spacing is four radii minus 4 pixels; wl centers the row. Example: height 20,
			// width 100, count 3 gives radius 5, spacing 16, wl 34 and dots at 34, 50 and 66.
			float sw = radius * 4 - 4;
			float wl = (width - (count - 1) * sw) / 2.0f;
			
			float left = wl;
			for(int i = 0; i < count; i++) {
				if(hideHeadEnd){
					if(i != 0 && i != count - 1){
						canvas.drawCircle(left, top, radius, paint);
					}
				}else{
					canvas.drawCircle(left, top, radius, paint);
				}
				
				left += sw;
			}
			
			
			if(hideHeadEnd){
				left = wl + position * sw;
				float left_N = left;
				float left_N_next = left_N + sw;
				// Position 0 maps to the last visible dot and the last position to the first
				// visible dot; from the last two positions the next dot wraps to the first visible
				// one.
				if(position == 0){
					left_N = left + (count - 2) * sw;
				}
				if(position == count - 1){
					left_N = wl + sw;
				}
				if(position == count - 2 || position == count - 1){
					left_N_next = wl + sw;
				}
				// Cross-fade: at offset 0.25 the current dot gets alpha 191 and the next dot 63.
				int alpha_new = (int) ((1- offset) * 255);
				int alpha_next= (int) (offset * 255);
				paint_c.setAlpha(alpha_new);
				canvas.drawCircle(left_N, top, radius, paint_c);
				paint_c.setAlpha(alpha_next);
				canvas.drawCircle(left_N_next, top, radius, paint_c);
				
			}else{
				left = wl + (position + offset) * sw;
				canvas.drawCircle(left, top, radius, paint_c);
			}
			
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

	
	public void setHideHeadEnd(boolean hideHeadEnd) {
		this.hideHeadEnd = hideHeadEnd;
	}
}
