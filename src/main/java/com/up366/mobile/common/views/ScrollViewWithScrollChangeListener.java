/*
 * A ScrollView that forwards scroll changes and touch or scroll state to one optional listener.
 * Every touch event's action is passed on as a state before ScrollView handles it. computeScroll
 * reports state 3 whenever a scroll step leaves the vertical position unchanged.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewWithScrollChangeListener extends ScrollView {

    private ScrollChangeListener scrollChangeListener;

    public ScrollViewWithScrollChangeListener(Context context) {
        super(context);
    }

    public ScrollViewWithScrollChangeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithScrollChangeListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            this.scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollChangeListener != null) {
            // Passes the raw action value, such as MotionEvent.ACTION_DOWN or ACTION_MOVE, before
            // the ScrollView acts on the event.
            this.scrollChangeListener.onScrollStateChange(ev.getAction());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Compares the scroll Y before and after super.computeScroll. An unchanged value counts as
        // stopped, so state 3 can be reported many times while the view is idle.
        int y1 = getScrollY();
        super.computeScroll();
        int y2 = getScrollY();
        if (y1 == y2) {
            if (scrollChangeListener != null) {
                // 滚动已停止
                this.scrollChangeListener.onScrollStateChange(3);
            }
        }
    }

    public ScrollChangeListener getScrollChangeListener() {
        return scrollChangeListener;
    }

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public interface ScrollChangeListener{
        void onScrollChanged(int l, int t, int oldl, int oldt);
        void onScrollStateChange(int scrollState);
    }

}
