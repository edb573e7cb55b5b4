/*
 * Detects taps and steers touch ownership between this pager and its parent. ACTION_DOWN records
 * the touch point and asks the parent not to intercept. ACTION_MOVE on the first page can hand the
 * gesture back to the parent. ACTION_UP treats a touch that barely moved as a tap and sends it to
 * the registered listener instead of the ViewPager. The isCanMove flag carries the decision across
 * the events of one gesture, and callers can also read or set it.
 */
package com.up366.mobile.book.fragment.model;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class V1ChildViewPager extends ViewPager {

    /**
     * Touch position from the last ACTION_DOWN; MOVE and UP measure their displacement from it.
     */
    PointF downPoint = new PointF();
    private boolean isCanMove = false;
    OnSingleTouchListener onSingleTouchListener;

    public V1ChildViewPager(Context context) {
        super(context);
    }

    public V1ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int index = getCurrentItem();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downPoint.x = ev.getX();
                downPoint.y = ev.getY();

                // Each new gesture starts out owned by this pager.
                isCanMove = true;

                getParent().requestDisallowInterceptTouchEvent(true);

                break;

            case MotionEvent.ACTION_MOVE:


                // Only the first page can give a rightward drag to the parent, because it has no
                // previous page to swipe to.
                if (index == 0) {

                    // A move more than 3 px to the right clears the flag so the parent may
                    // intercept. Any other move keeps the pager in control.
                    if (ev.getX() > downPoint.x + 3) {

                        isCanMove = false;
                    } else {
                        isCanMove = true;
                    }

                }

                // On pages other than the first, this re-sends whatever the flag holds, which is
                // true from DOWN unless setCanMove changed it.
                getParent().requestDisallowInterceptTouchEvent(isCanMove);

                break;

            case MotionEvent.ACTION_UP:
                float diffX = ev.getX() - downPoint.x;
                float diffY = ev.getY() - downPoint.y;
                // Down at (100,200) and up at (103,204) gives a length of exactly 5.0, which is
                // not below 5, so it is not a tap. One pixel less on either axis would be a tap.
                if (PointF.length(diffX, diffY) < 5.0f) {
                    onSingleTouch(this);
                    // The tap is consumed here, so the ViewPager never sees this UP.
                    return true;
                }
                break;

        }


        return super.onTouchEvent(ev);
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void onSingleTouch(View v) {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(v);
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener l) {
        onSingleTouchListener = l;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(View v);
    }



    public boolean isCanMove() {
        return isCanMove;
    }

    public void setCanMove(boolean isCanMove) {
        this.isCanMove = isCanMove;
    }

}
