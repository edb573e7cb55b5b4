/*
 * Passes touches to the ViewPager while deciding whether the parent may intercept them, and
 * reports taps to an optional listener. A down event always blocks the parent. On the first page,
 * a rightward move lets the parent take the gesture. The isCanMove flag carries that choice from
 * one event to the next.
 */
package com.up366.ismart.flipbook.ui.listenbook.exercise;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ChildViewPager extends ViewPager {
	PointF downPoint = new PointF();
	private boolean isCanMove = false;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		int position = getCurrentItem();
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downPoint.x = evt.getX();
			downPoint.y = evt.getY();
			isCanMove = true;
			// Blocked on every down, so the parent cannot take the gesture before a move has been
			// judged.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (position == 0) {
				// Example: after a down at x=100, a move to x=104 is past 103, so the parent may
				// intercept. On other pages the flag keeps its last value.
				if (evt.getX() > downPoint.x + 3) {
					isCanMove = false;
				} else {
					isCanMove = true;
				}
			} 
			getParent().requestDisallowInterceptTouchEvent(isCanMove);
			break;
		}
		case MotionEvent.ACTION_UP: {
			// A release within 5 pixels of the down point counts as a tap; it is reported as a single
			// touch and still passed to the ViewPager so that any drag in progress ends.
			if (PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y) < 5) {
				onSingleTouch(this);
				return super.onTouchEvent(evt);
			}
		}
		}
		return super.onTouchEvent(evt);
	}

	public void onSingleTouch(View view) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(view);
		}
	}

	OnSingleTouchListener onSingleTouchListener;

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch(View view);
	}

	public boolean isCanMove() {
		return isCanMove;
	}

	public void setCanMove(boolean isCanMove) {
		this.isCanMove = isCanMove;
	}

}
