/*
 * A ViewPager that can be made unscrollable, or blocked in one swipe direction. dispatchTouchEvent
 * records the down position and the horizontal offset. onTouchEvent sets cancle when the finger
 * moves in a blocked direction. From then on, dispatch rewrites each event of that gesture into
 * ACTION_CANCEL. If left is blocked and the listener has registered EVT_LEFT_SLIDER, onSlideLeft
 * fires at most once per gesture.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *  滑动切换时，使用该类拦截滑动，无法滑动时，调用左滑接口。
 *
 */
public class AnswerViewPager extends ViewPager {

    private OnSlideLeftInterface onSlideLeft;
    private boolean scrollable = true;
    private boolean disableRight;//无法向右滑动
    private boolean disableLeft;//无法向左滑动
    private float beforeX;

    private boolean interceptTouchEvent;//是否拦截事件
    private boolean touchEvent;
    private boolean cancle;
    private boolean hasCallOnSlideLeft;

    public AnswerViewPager(Context context) {
        super(context);
    }

    public AnswerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, both intercept and touch return false, so children receive every
        // touch and the pager never drags.
        if (!scrollable) {
            return false;
        }
        interceptTouchEvent = super.onInterceptTouchEvent(ev);
        return interceptTouchEvent;
    }

    float motionValue = 0;
    float downPos = 0;


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        // Cancel events skip the direction checks, so the cancel produced by dispatch always
        // reaches ViewPager and ends its drag.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            return super.onTouchEvent(ev);
        }
        if (interceptTouchEvent) {
            // Negative motion means the finger moved left of the down point. For example, a down
            // at 300 followed by a move to 250 gives -50, which is blocked when disableLeft is
            // set.
            if (disableLeft) {
                if (motionValue < 0) {
                    cancle = true;
                    return false;
                }
                if (ev.getX() < downPos) {
                    cancle = true;
                    return false;
                }
            }
            if (disableRight) {
                if (motionValue > 0) {
                    cancle = true;
                    return false;
                }
                if (ev.getX() > downPos) {
                    cancle = true;
                    return false;
                }
            }
        }
        touchEvent = super.onTouchEvent(ev);
        return touchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                result = super.dispatchTouchEvent(ev);
                // Per-gesture flags are reset on each down so that an earlier cancel or callback
                // does not carry over.
                hasCallOnSlideLeft = false;
                interceptTouchEvent = true;
                cancle = false;
                touchEvent = true;
                downPos = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Updated only on moves. On ACTION_UP it keeps the last move's offset.
                motionValue = ev.getX() - downPos;
                break;
            default:
                break;
        }
        // cancle is set inside the super dispatch call, so this check first passes on the event
        // after the blocked move. hasCallOnSlideLeft stops repeat calls within the gesture.
        if (onSlideLeft!=null && onSlideLeft.hasRegisterEvent("EVT_LEFT_SLIDER")
                && motionValue < 0 && cancle && !hasCallOnSlideLeft) {
            hasCallOnSlideLeft = true;
            onSlideLeft.onSlideLeft();
        }
        if (cancle) {
            // Rewrites the action in place, so the rest of the gesture reaches ViewPager and its
            // children as a cancel.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            result = super.dispatchTouchEvent(ev);
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * 设置左滑接口
     *
     * @param onSlideLeft 左滑监听
     */
    public void setOnSlideLeft(OnSlideLeftInterface onSlideLeft) {
        this.onSlideLeft = onSlideLeft;
    }

    /**
     * 禁止向左滑时，调用左滑接口
     */
    public interface OnSlideLeftInterface {
        public void onSlideLeft();

        public boolean hasRegisterEvent(String evtName);
    }

    /**
     * 禁止向右滑动
     *
     * @param disable true 禁止  false 允许
     */
    public void disableRightSlide(boolean disable) {
        this.disableRight = disable;
    }

    /**
     * 禁用向左滑动
     *
     * @param disable true 禁止  false 允许
     */
    public void disableLeftSlide(boolean disable) {
        this.disableLeft = disable;
    }
}
