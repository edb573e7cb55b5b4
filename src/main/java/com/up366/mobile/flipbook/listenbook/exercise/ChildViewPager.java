/*
 * Extends ViewPager so that a nested pager keeps its swipes from the parent view, except a
 * rightward drag on the first page, which the parent may take. It records the down point, reports
 * a short tap to the registered OnSingleTouchListener, and passes every event to ViewPager
 * afterwards.
 */
package com.up366.mobile.flipbook.listenbook.exercise;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ChildViewPager extends ViewPager {

    PointF downPoint = new PointF();
    OnSingleTouchListener onSingleTouchListener;
    private boolean isCanMove = false;

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * On ACTION_UP with under 5 px total travel since ACTION_DOWN, the event counts as a tap; it
     * is still passed to the pager, so any drag in progress ends.
     */
    public boolean onTouchEvent(MotionEvent evt) {
        int atcion = evt.getAction();
        boolean superHas = false;
        int current = this.getCurrentItem();
        switch (atcion) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的坐标
                downPoint.x = evt.getX();
                downPoint.y = evt.getY();
                isCanMove = true;
                // Claims the gesture at once so the parent cannot intercept before the first move
                // is checked.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == 0) {
                    // Only page 0 checks this again: with a down x of 100, a move to x 103 keeps
                    // it true, while x 104 makes it false. Other pages keep the true set on
                    // ACTION_DOWN.
                    isCanMove = evt.getX() <= downPoint.x + 3 ? true : false;
                }

                // When it is false, the parent may intercept again, so a rightward swipe on the
                // first page goes to the parent.
                this.getParent().requestDisallowInterceptTouchEvent(isCanMove);
                break;
            case MotionEvent.ACTION_UP:
                // Straight-line distance from the down point: a down at (10,10) and an up at
                // (13,14) give 5, which is not below 5, so it is not a tap.
                float moveXPoint = PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y);
                if (moveXPoint < 5) {
                    onSingleTouch(this);
                }
                break;
        }
        superHas = super.onTouchEvent(evt);
        return superHas;
    }

    /**
     * 单击
     *
     * @param v
     */
    public void onSingleTouch(View v) {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(v);
        }
    }

    /**
     * 单击监听
     */
    public interface OnSingleTouchListener {
        public void onSingleTouch(View v);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public boolean isCanMove() {
        return isCanMove;
    }

    public void setCanMove(boolean isCanMove) {
        this.isCanMove = isCanMove;
    }
}
