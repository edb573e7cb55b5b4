/*
 * A two-child container in which the second child is a panel that slides in from the right over
 * the first, driven by a ViewDragHelper. vState 0 means the panel sits off-screen at left = width.
 * vState 1 means it sits at left = leftPaddingRatio * width. rectRight holds the panel's bounds
 * and is reapplied after every layout. Dragging, toggle() and the settle animation all move the
 * panel through the helper, and changeLayout copies the panel's live position back into rectRight.
 * On the first measure a translucent overlay view is inserted between the two children.
 */
package com.up366.mobile.homework.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.mobile.homework.exercise.callback.ISplitCallActivityBack;

public class DetailCardLayout extends FrameLayout
{
    private static final String TAG = "DetailCardLayout";

    private ViewDragHelper mDragger;
    /**
     * The first child is the main content; the second is the sliding panel. Both must be
     * ViewGroups.
     */
    ViewGroup vLeft, vRight;
    /**
     * 0 means the panel is hidden and 1 means it is shown. This is read by toggle, release,
     * measure and initViewState.
     */
    int vState = 0;

    /**
     * The panel's intended bounds, applied in onLayout in place of the FrameLayout's own
     * placement.
     */
    private Rect rectRight;
    View dragView;
    View alphaView;
    private boolean hasInit = false;
    private boolean firstLayout = true;
    private Rect r = new Rect();
    private float leftPaddingRatio = 0;
    private ISplitCallActivityBack callActivityBack;

    public DetailCardLayout(Context context)
    {
        this(context, null);
    }

    public DetailCardLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DetailCardLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mDragger = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();

        // While a slide or settle animation is running, the panel is relaid out on every frame so
        // that rectRight follows it.
        if (mDragger.continueSettling(true))
        {
            changeLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // alphaView doubles as a first-measure flag. The panel is removed and added back after the
        // overlay, so the overlay is drawn between content and panel. The panel's bounds start one
        // full width to the right, which is off-screen.
        if (null == alphaView)
        {
            vLeft = (ViewGroup) getChildAt(0);
            vRight = (ViewGroup) getChildAt(1);
            alphaView = new View(getContext());
            alphaView.setBackgroundColor(0x66000000);
            alphaView.setAlpha(0);
            alphaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            removeViewAt(1);
            addView(alphaView);
            addView(vRight);
            rectRight = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            rectRight.offsetTo(getMeasuredWidth(), 0);
        }

        rectRight.bottom = getMeasuredHeight();
        // If the width changes, rectRight is resized and moved to the position for the current
        // state. Example: width 1080 and ratio 0.2 in state 1 gives left 216.
        if (rectRight.width() != getMeasuredWidth())
        {
            rectRight.right = rectRight.left + getMeasuredWidth();
            rectRight.offsetTo(vState == 0 ? getMeasuredWidth() : (int) (leftPaddingRatio * getMeasuredWidth()), 0);
        }
        dragView = vRight;

        if (!isInEditMode())
        {
            // initViewState does nothing until this is set.
            hasInit = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Overrides where super.onLayout placed the panel, so it stays at its slid position.
        vRight.layout(rectRight.left, rectRight.top, rectRight.right, rectRight.bottom);

        if (firstLayout && !isInEditMode())
        {
            firstLayout = false;
            initViewState();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }

        // If this is a move with batched history near the right edge (within the helper's edge
        // size), the panel is captured at once. That lets a swipe from the edge pull in a panel
        // that lies off-screen.
        if (event.getHistorySize() > 0 && (event.getX() > getWidth() - mDragger.getEdgeSize() * 1.0))
        {
            mDragger.captureChildView(vRight, event.getPointerId(event.getPointerCount() - 1));
        }

        return mDragger.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (isEnabled())
        {
            mDragger.processTouchEvent(event);
        }

        // Always consumes the event, so the helper receives the whole gesture.
        return true;
    }

    public void toggle()
    {
        if (!isEnabled())
        {
            return;
        }

        int w = getWidth();
        int xPosition = 0;

        // Flips the state and picks the target. Example: width 1080 and ratio 0.2 gives 216 when
        // showing and 1080 when hiding.
        if (vState == 0)
        {
            vState = 1;
            xPosition = (int) (leftPaddingRatio * w);
            setTitleAlpha(255);
        }
        else
        {
            vState = 0;
            xPosition = w;
        }

        if (vState == 0)
        {
            rectRight.offsetTo(w, 0);
        }
        else
        {
            xPosition = (int) (leftPaddingRatio * w);
            rectRight.offsetTo(xPosition, 0);
        }

        // Starts an animated slide; computeScroll keeps it running frame by frame.
        mDragger.smoothSlideViewTo(vRight, xPosition, 0);
        changeLayout();
    }

    private void setTitleAlpha(int i)
    {
    }

    private void changeLayout()
    {
        int offsetX = getWidth();
        // Syncs rectRight to wherever the helper has moved the panel, so a layout pass in between
        // does not snap it back.
        rectRight.offsetTo(vRight.getLeft(), 0);
        vRight.layout(rectRight.left, rectRight.top, rectRight.right, rectRight.bottom);
        invalidate();
        alphaView.invalidate();
    }

    private class DragHelperCallback extends ViewDragHelper.Callback
    {
        @Override
        public boolean tryCaptureView(View child, int pointerId)
        {
            if (child == vRight)
            {
                dragView = child;
                return true;
            }

            return false;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx)
        {
            // The panel's left edge is clamped to 0..width while dragging, so a drag can go past
            // the shown position. Release then snaps it back to a resting point.
            int w = getWidth();
            int xPosition = 0;

            if (dragView == vRight)
            {
                if (vRight.getLeft() >= 0 && vRight.getLeft() < w + 1)
                {
                    changeLayout();
                }

                if (left < 0)
                {
                    xPosition = 0;
                }
                else if (left > w)
                {
                    xPosition = w;
                }
                else
                {
                    xPosition = left;
                }

                return xPosition;
            }

            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy)
        {
            return 0;
        }

        @Override
        public void onViewDragStateChanged(int state)
        {
            int w = getWidth();

            // Once motion stops, rectRight is snapped to the state's resting position and a layout
            // is requested.
            if (state == ViewDragHelper.STATE_IDLE && dragView == vRight)
            {
                if (vState == 0)
                {
                    rectRight.offsetTo(w, 0);
                }
                else
                {
                    int xPosition = (int) (leftPaddingRatio * w);
                    rectRight.offsetTo(xPosition, 0);
                }

                requestLayout();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel)
        {
            int w = getWidth();
            if (releasedChild == vRight)
            {
                int xPosition = 0;

                // A slow release past half the width hides the panel; otherwise it is shown.
                // Example: width 1080, released at 600, gives the hidden state.
                if (vRight.getLeft() > w / 2)
                {
                    xPosition = w;
                    vState = 0;
                }
                else
                {
                    xPosition = (int) (leftPaddingRatio * w);
                    vState = 1;
                }

                // Quickly slide
                if (Math.abs(xvel) > 200)
                {
                    if (xvel > 0)
                    {
                        xPosition = w;
                    }
                    else
                    {
                        xPosition = (int) (leftPaddingRatio * w);
                    }

                    vState = xvel > 0 ? 0 : 1;
                }

                mDragger.settleCapturedViewAt(xPosition, 0);
                changeLayout();
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child)
        {
            // A nonzero range lets the helper recognise horizontal drags past the touch slop.
            return getMeasuredWidth();
        }
    }

    public void setCallActivityBack(ISplitCallActivityBack callActivityBack)
    {
        this.callActivityBack = callActivityBack;
    }

    public void initViewState()
    {
        // Does nothing until the first measure has created rectRight.
        if (!hasInit)
        {
            return;
        }

        int w = getWidth();

        if (vState == 0)
        {
            rectRight.offsetTo(w, 0);
        }
        else
        {
            int xPosition = (int) (leftPaddingRatio * w);
            rectRight.offsetTo(xPosition, 0);
        }


        requestLayout();
    }

    /*
    获取详情的状态，全屏或者折叠
     */

    public int getState()
    {
        return vState;
    }

    public boolean isExpend()
    {
        // True when the panel is in the shown state.
        return vState == 1;
    }

    /**
     * 设置点击toggle Padding
     *
     * @param ratio
     */
    public void setTogglePadding(float ratio)
    {
        // Fraction of the width left uncovered when the panel is shown. The default is 0, in which
        // case the shown panel covers the full width.
        this.leftPaddingRatio = ratio;
    }
}
