/*
 * Lets the user drag the layout by turning finger movement into changes of its left and top
 * margins, clamped to the screen size read once at construction. The parent has to be a
 * RelativeLayout, since the layout params are cast to RelativeLayout.LayoutParams.
 */
package com.up366.live.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.geekbean.android.utils.GB_DeviceUtils;

public class DragRelativeLayout extends RelativeLayout {

	/**
	 * Raw screen coordinates of the previous touch event, so each move adds only the distance
	 * since that event.
	 */
	private int deltaX, deltaY;
	private int w, h;
	
	public DragRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		w = GB_DeviceUtils.getScreenWidth(context);
		h = GB_DeviceUtils.getScreenHeight(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				deltaX = x;
				deltaY = y;
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
				
				// Example: leftMargin 50 and the finger moving from raw x 200 to 230 give left 80.
				int left = lp.leftMargin + x - deltaX;
				int top = lp.topMargin + y - deltaY;
				
				left = Math.max(0, left);
				top = Math.max(0, top);
				
				
				
				// This clamp runs after the zero clamp, so it takes precedence when the view is
				// larger than the screen.
				left = Math.min(w - getWidth(), left);
				top = Math.min(h - getHeight(), top);
				
				
				lp.setMargins(left, top, lp.rightMargin, lp.bottomMargin);
				
				setLayoutParams(lp);
				
				deltaX = x;
				deltaY = y;
				break;
		}
		// Consumes every event so that MOVE and UP keep arriving after DOWN.
		return true;
	}
}
