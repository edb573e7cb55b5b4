/*
 * Subclasses ViewPager only to wrap its two touch entry points, so that an
 * IllegalArgumentException from the pager is logged and swallowed instead of crashing.
 */
package com.up366.mobile.course.detail.addimg.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.up366.common.log.Logger;

/**
 * ViewPager for zoomable pictures: a zoom gesture can hand the pager a pointer index it no longer
 * has, which makes ViewPager throw IllegalArgumentException; such a touch event is dropped instead.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After the error this returns false, reporting the event as not handled by the pager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Logger.error("ViewPagerFixed: " + ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Returning false after the error means the pager does not take over the gesture, so the child
     * view keeps receiving the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Logger.error("ViewPagerFixed: " + ex.getMessage(), ex);
        }
        return false;
    }
}
