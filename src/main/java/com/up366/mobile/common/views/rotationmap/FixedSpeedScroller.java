/*
 * Both startScroll overloads pass mDuration in place of any duration the caller gives, so every
 * scroll started through them takes the same time. setmDuration changes the time only for scrolls
 * that start later.
 */
package com.up366.mobile.common.views.rotationmap;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A scroller for the rotation map's ViewPager that always takes the set time for a page change,
 * whatever duration the pager asks for.
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * Milliseconds, 500 by default. It is read when a scroll starts, so changing it does not alter
     * a scroll already running.
     */
    private int mDuration = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int time) {
        mDuration = time;
    }
}
