/*
 * Lets the user drag the child whose id is exercise_video_layout anywhere in this layout, and
 * remembers its position in preferences. The callbacks record the position without limiting it. On
 * release, and again on every layout, the view is slid back so a strip of at least 30dp stays on
 * screen, with at least three times that above its bottom edge. The left/top fields are shared by
 * the callbacks, the release handler and onLayout.
 */
package com.up366.mobile.homework.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.common.utils.DPUtils;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.R;

/**
 * ==============================================
 * description: 可拖动的view
 * ===============================================
 */
public class DragVideoLayout extends FrameLayout
{
    private ViewDragHelper dragHelper;
    /**
     * Last known offset of the video view. It is loaded from preferences and updated while
     * dragging.
     */
    public int left;
    public int top;

    public DragVideoLayout(@NonNull Context context) {
        this(context, null);
    }

    public DragVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        if (!isInEditMode())
        {
            // Before any drag has been saved, the position defaults to 30 (raw pixels, not dp).
            left = PreferenceUtils.getInt("DragVideoLayout-left", 30);
            top = PreferenceUtils.getInt("DragVideoLayout-top", 30);

            dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback()
            {
                @Override
                public boolean tryCaptureView(View child, int pointerId)
                {
                    return (child.getId() == R.id.exercise_video_layout);
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx)
                {
                    // Only records the position; the view moves freely during the drag.
                    DragVideoLayout.this.left = left;
                    return left;
                }

                @Override
                public int clampViewPositionVertical(View child, int top, int dy)
                {
                    DragVideoLayout.this.top = top;
                    return top;
                }

                @Override
                public void onViewDragStateChanged(int state)
                {
                    View curView = dragHelper.getCapturedView();
                    if (curView.getId() == R.id.exercise_video_layout) {

                        //被抓住的view的坐标
                        left = curView.getLeft();
                        top = curView.getTop();

                        switch (state) {
                            case ViewDragHelper.STATE_DRAGGING:
                                break;

                            // The position is saved only once motion has fully stopped, including
                            // the settle after release.
                            case ViewDragHelper.STATE_IDLE: {
                                PreferenceUtils.putInt("DragVideoLayout-left", left);
                                PreferenceUtils.putInt("DragVideoLayout-top", top);
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel)
                {
                    View view = dragHelper.getCapturedView();
                    if (view.getId() != R.id.exercise_video_layout) {
                        return;
                    }

                    // Starts from the last recorded drag position, then each check moves one edge
                    // back on screen. Example: with a margin of 90px, a 300px-wide view released
                    // at left -250 has its right edge at 50 < 90, so l = -250 + 40 = -210.
                    int l = left;
                    int t = top;

                    int totalWidth = getWidth();
                    int totalHeight = getHeight();
                    int margin = DPUtils.dp2px(30);

                    if(totalWidth - view.getLeft() < margin) {
                        l = totalWidth - margin;
                    }

                    if(view.getRight() < margin) {
                        l = view.getLeft() + (margin - view.getRight());
                    }

                    // The bottom edge must be at least three margins below the top of the layout.
                    if(view.getBottom() < margin * 3) {
                        t = (margin * 3) - view.getBottom() + view.getTop();
                    }

                    if(totalHeight - view.getTop() < margin) {
                        t = totalHeight - margin;
                    }

                    //平滑移动到指定位置
                    dragHelper.settleCapturedViewAt(l, t);
                    // The settle runs in steps through computeScroll.
                    postInvalidate();
                }

                @Override
                public int getViewVerticalDragRange(View child) {
                    return super.getViewVerticalDragRange(child);
                }

            });
        }
    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();

        if (dragHelper.continueSettling(true))
        {
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        if (!isEnabled()) {
            return;
        }

        // Adds the stored offset to wherever super.onLayout placed the first child. It does this
        // on every layout pass, before the on-screen correction below.
        getChildAt(0).offsetTopAndBottom(this.top);
        getChildAt(0).offsetLeftAndRight(this.left);

        View view = getChildAt(0);
        // A child that has not been measured yet is left as it is.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }

        int l = view.getLeft();
        int t = view.getTop();

        int totalWidth = this.getWidth();
        int totalHeight = this.getHeight();
        int margin = DPUtils.dp2px(30);

        if (totalWidth - view.getLeft() < margin) {
            l = totalWidth - margin;
        }

        if (view.getRight() < margin) {
            l = view.getLeft() + (margin - view.getRight());
        }

        if (view.getBottom() < margin * 3) {
            t = (margin * 3) - view.getBottom() + view.getTop();
        }

        if (totalHeight - view.getTop() < margin) {
            t = totalHeight - margin;
        }

        // Applies the same rules as on release, but animated from the layout pass.
        dragHelper.smoothSlideViewTo(view, l, t);
        postInvalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled()) {
            // When disabled the layout still consumes touches, but nothing is dragged.
            return true;
        }

        dragHelper.processTouchEvent(event);
        // Claims the gesture only while the video view is the captured one.
        return dragHelper.getCapturedView() != null && dragHelper.getCapturedView().getId() == R.id.exercise_video_layout;
    }

}
