/*
 * Lays a second child panel over the first and lets the user drag it horizontally between parked
 * off the right edge (state 0) and fully covering (state 1). A ViewDragHelper drives dragging,
 * edge capture, flings and settling, and computeScroll advances each settle frame. Settled
 * positions are stored as margins so that later layout passes keep them. Every position change
 * calls changeLayout, which pushes a title alpha to the callback; that callback is used without a
 * null check, so setCallActivityBack must come before any touch or toggle.
 */
package com.up366.ismart.homework.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.ismart.homework.ui.exercise.callback.ISplitCallActivityBack;

public class DetailCardLayout extends FrameLayout {

	ViewGroup vLeft, vRight;
	/**
	 * Read by the margin code, release handling and toggle to decide where the right panel
	 * belongs.
	 */
	int vState = 0;// 0 -curPage 1 -rightPage
	private static final String TAG = "DetailCardLayout";
	private boolean hasInit = false, firstLayout = true;
	View dragView;

	private Rect r = new Rect();
	private ISplitCallActivityBack callActivityBack;

	public DetailCardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailCardLayout(Context context) {
		this(context, null);
	}

	public DetailCardLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// This is true while a settle animation is still moving, so the title alpha is refreshed
		// on every frame.
		if (mDragger.continueSettling(true)) {
			changeLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Expects at least two ViewGroup children, with the first as the base and the second as
		// the sliding panel.
		vLeft = (ViewGroup) getChildAt(0);
		vRight = (ViewGroup) getChildAt(1);
		dragView = vRight;
		if (!isInEditMode()) {
			hasInit = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Applies the vState margins only once, after a real width is known.
		if (firstLayout && !isInEditMode()) {
			firstLayout = false;
			initViewState();
		}
	}

	private ViewDragHelper mDragger = ViewDragHelper.create(this, 1.f,
			new ViewDragHelper.Callback() {

				@Override
				public int getViewHorizontalDragRange(View child) {
					return getMeasuredWidth();
				}

				@Override
				public boolean tryCaptureView(View child, int pointerId) {
					if (child == vRight) {
						dragView = child;
						return true;
					}
					return false;
				}

				@Override
				public int clampViewPositionHorizontal(final View child,
						int left, int dx) {
					int w = getWidth();
					if (dragView == vRight) {
						changeLayout();
						// Keeps the panel within 0 to w, so with w=1080 a left of -30 becomes 0
						// and 1200 becomes 1080.
						if (left < 0) {
							return 0;
						} else if (left > w) {
							return w;
						} else {
							return left;
						}
					}
					return 0;
				}

				@Override
				public int clampViewPositionVertical(View child, int top, int dy) {
					return 0;
				}

				@Override
				public void onViewDragStateChanged(int state) {
					int w = getWidth();
					if (state == ViewDragHelper.STATE_IDLE
							&& dragView == vRight) {
						FrameLayout.LayoutParams lrp = (FrameLayout.LayoutParams) vRight
								.getLayoutParams();
						// A left margin of w with a right margin of -w keeps the panel's width but
						// places it just past the right edge.
						if (vState == 0) {
							lrp.leftMargin = w;
							lrp.rightMargin = -w;
						} else {
							lrp.leftMargin = 0;
							lrp.rightMargin = 0;
						}
					requestLayout();
				}
				}

				@Override
				public void onViewReleased(View releasedChild, float xvel,
						float yvel) {
					int w = getWidth();
					if (releasedChild == vRight) {
						int xPosition;
						// Without a fling, the halfway point decides: with w=1080, a left of 600
						// is more than 540, so the panel closes.
						if (vRight.getLeft() > w / 2) {
							xPosition = w;
							vState = 0;
						} else {
							xPosition = 0;
							vState = 1;
						}
						// A fast fling overrides position, so xvel=500 closes it and xvel=-500
						// opens it.
						if (Math.abs(xvel) > 200) {
							if (xvel > 0) {
								xPosition = w;
							} else {
								xPosition = 0;
							}
							vState = xvel > 0 ? 0 : 1;
						}
						mDragger.settleCapturedViewAt(xPosition, 0);
						changeLayout();
					}
				}

			});

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		// A moving touch within the edge size of the right border captures the panel, so a swipe
		// from that edge pulls it in.
		if (event.getHistorySize() > 0 && event.getX() > getWidth() - mDragger.getEdgeSize()*1.0) {
			mDragger.captureChildView(
					vRight,
					event.getPointerId(event.getPointerCount() - 1));
		}

		return mDragger.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			mDragger.processTouchEvent(event);
		}
		// Always consumes the event so the drag helper keeps receiving the whole gesture.
		return true;
	}

	public void toggle() {
		if (isEnabled()) {
			int w = getWidth();
			int xPosition;
			if (vState == 0) {
				xPosition = 0;
				vState = 1;
				setTitleAlpha(255);
			} else {
				xPosition = w;
				vState = 0;
			}
			// Margins are set for the target state before sliding, so the next layout lands where
			// the animation ends.
			FrameLayout.LayoutParams lrp = (FrameLayout.LayoutParams) vRight.getLayoutParams();
			if (vState == 0) {
				lrp.leftMargin = w;
				lrp.rightMargin = -w;
			} else {
				lrp.leftMargin = 0;
				lrp.rightMargin = 0;
			}
			mDragger.smoothSlideViewTo(vRight, xPosition, 0);
			changeLayout();
		}
	}

	private void changeLayout() {
		int w = getWidth();
		invalidate();
		int cpAlpha = callActivityBack.getCurPageAlpha();
		// Gives the fraction of width covered: with w=1080 and left=270, percent is 0.75 and the
		// alpha sent is cpAlpha+191.
		float percent = 1.f - vRight.getLeft() * 1.f / w;
		callActivityBack.setTitleAlpha(true,0,(int)(cpAlpha+(255.0f*percent))) ;
	}

	public void initViewState() {
		// hasInit becomes true only in onMeasure outside edit mode, so before that this call
		// changes nothing.
		if (hasInit) {
			int w = getWidth();
			FrameLayout.LayoutParams lrp = (FrameLayout.LayoutParams) vRight.getLayoutParams();
			if (vState == 0) {
				lrp.leftMargin = w;
				lrp.rightMargin = -w;
			} else {
				lrp.leftMargin = 0;
				lrp.rightMargin = 0;
			}
			requestLayout();
		}
	}

	private void setTitleAlpha(int alpha) {
		callActivityBack.setTitleAlpha(true, 0, alpha);
	}

	public void setCallActivityBack(ISplitCallActivityBack callActivityBack){
		this.callActivityBack = callActivityBack;
	}

	public int getState(){
		return vState;
	}

	public boolean isExpend(){
		return vState == 1;
	}
}
