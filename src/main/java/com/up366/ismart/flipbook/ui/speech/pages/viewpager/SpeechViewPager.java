/*
 * ViewPager that gives up a touch gesture when it starts inside one of the rectangles set by
 * setSlidePostion, so the web content there receives the gesture instead of a page swipe. A down
 * event arriving within 300 ms of the last accepted down is also left unintercepted.
 */
package com.up366.ismart.flipbook.ui.speech.pages.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.up366.common.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class SpeechViewPager extends ViewPager {

    /**
     * Replaced wholesale by setSlidePostion.
     */
    Map<String, Rect> rectMap = new HashMap<String, Rect>();
    private boolean jsTouchFlag = false;
    private long lastDownTime = 0;
    private long DOWN_INTERVAL_TIME = 300;      // 消息接受的的间隔时间.
    private int top_ = 0;

    public SpeechViewPager(Context context) {
        super(context);
    }

    public SpeechViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Decided only on ACTION_DOWN, and kept for the rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            jsTouchFlag = checkPointInRect((int) event.getX(), (int) event.getY());
        }
        if (jsTouchFlag) {
            return false;
        } else {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                // Example: downs at 1000 ms and 1200 ms differ by 200, which is below 300, so the
                // second is not intercepted and lastDownTime stays at 1000.
                if(event.getEventTime()-lastDownTime < DOWN_INTERVAL_TIME){
                    Logger.info("onInterceptTouchEvent :"+event.getEventTime() +" lastTime :"+lastDownTime +"   --- " +(event.getEventTime()-lastDownTime));
                    return false;
                }
                lastDownTime = event.getDownTime();
            }
            return super.onInterceptTouchEvent(event);
        }
    }

    private boolean checkPointInRect(int x, int y) {
        for (Map.Entry<String, Rect> r : rectMap.entrySet()) {
            Rect rect = r.getValue();
            if (rect.pointInRect(x, y)) {
                return true;
            }
        }
        return false;
    }

    public void setSlidePostion(Map<String, Rect> rectMap) {
        this.rectMap = rectMap;
    }

    /**
     * A non-static inner class, so every check reads the pager's current top_ offset.
     */
    public class Rect {

        public int left, top, width, height;

        public Rect(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        public boolean pointInRect(int x, int y) {
            // The bounds are strict, so edges are outside. For example, left 10, width 100, top
            // 20, height 50 and top_ 30 match x from 11 to 109 and y from 51 to 99.
            return left < x && x < left + width && top + top_ < y
                    && y < top + top_ + height;
        }

    }

    public void setSlideTopPosition(int top) {
        this.top_ = top;
    }

}
