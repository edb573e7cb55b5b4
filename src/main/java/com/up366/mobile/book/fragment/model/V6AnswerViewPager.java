/*
 * A ViewPager whose paging can be switched off entirely, or per direction. dispatchTouchEvent
 * classifies each move as a left or right swipe from its angle and distance. A blocked direction
 * either calls the slide-left listener once, turning the event into a cancel, or sets
 * disableSlideOnEventLoop so that onInterceptTouchEvent and onTouchEvent stop paging until the
 * next ACTION_DOWN. ACTION_UP runs the ViewPager's touch handling with a fallback to a cancel if
 * that handling throws.
 */
package com.up366.mobile.book.fragment.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class V6AnswerViewPager extends ViewPager {

    private float downPosX = 0;
    private float downPosY = 0;
    private boolean scrollable = true;
    /**
     * Minimum horizontal travel before a move counts as a swipe. init replaces the default of 3
     * with the device's touch slop.
     */
    private float minHorizontalDistance = 3;

    public V6AnswerViewPager(Context context) {
        super(context);
        init();
    }

    public V6AnswerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Blocks paging for the rest of the current gesture only; it is cleared on each ACTION_DOWN.
     */
    private boolean disableSlideOnEventLoop;
    private boolean disableLeft;
    private boolean disableRight;

    private void init() {
        // scaled touch slop is a platform constant that is used as a threshold to disambiguate a scroll from other gestures.
        minHorizontalDistance = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable && !disableSlideOnEventLoop) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable && !disableSlideOnEventLoop) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * Ensures the slide-left listener fires at most once per gesture.
     */
    private boolean hasCallOnSlideLeft = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        float curPosX;
        float curPosY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasCallOnSlideLeft = false;
                disableSlideOnEventLoop = false;
                //记录按下时的坐标
                downPosX = event.getX();
                downPosY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //当前位置与按下位置的差值
                curPosX = event.getX() - downPosX;
                curPosY = event.getY() - downPosY;

                //判定为左右滑动
                float tangent = Math.abs(curPosX / (curPosY == 0 ? 0.0001f : curPosY));
                // A move of dx = -30, dy = 10 gives a tangent of 3, which is above 2, so it counts
                // as a left swipe once 30 exceeds the touch slop. Rightward moves are checked in
                // the else branch by distance alone, with no angle test.
                if (tangent > 2.0f && -curPosX > minHorizontalDistance) {
                    if (disableLeft) {
                        // When no listener handles the event named by "EVT_LEFT_SLIDER", the left
                        // swipe is blocked for the whole gesture instead.
                        if (onSlideLeft != null && onSlideLeft.hasRegisterEvent("EVT_LEFT_SLIDER") && !hasCallOnSlideLeft) {
                            hasCallOnSlideLeft = true;
                            onSlideLeft.onSlideLeft();
                            //同时阻断左滑动事件和垂直方向上的滚动事件
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        } else {
                            disableSlideOnEventLoop = true;
                        }
                    }
                } else if (curPosX > minHorizontalDistance) {
                    if (disableRight) {
                        disableSlideOnEventLoop = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //onTouchEvent 抛出异常时改为取消事件再处理
                try {
                    // Calls ViewPager's handler directly, bypassing this class's scrollable check.
                    // The event, possibly changed to a cancel, is still dispatched below.
                    super.onTouchEvent(event);
                } catch (Exception e) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(event);
                }
                break;
        }
        // The event may have been changed to ACTION_CANCEL above, so children and the pager
        // receive a cancel rather than the move.
        return super.dispatchTouchEvent(event);
    }

    private OnSlideLeftInterface onSlideLeft;

    public void setOnSlideLeft(OnSlideLeftInterface listenr) {
        this.onSlideLeft = listenr;
    }

    /**
     * hasRegisterEvent decides whether a blocked left swipe is reported through onSlideLeft or
     * silently blocked.
     */
    public interface OnSlideLeftInterface {
        boolean hasRegisterEvent(String eventName);

        void onSlideLeft();
    }

    public void disableRightSlide(boolean option) {
        this.disableRight = option;
    }

    public void disableLeftSlide(boolean option) {
        this.disableLeft = option;
    }
}
