/*
 * Extends ViewPager so touches starting inside slide regions reported by the page, shifted down by
 * a shared top offset, go to the page instead of paging, and so rapid repeated touch-downs are not
 * intercepted.
 */
package com.up366.mobile.flipbook.speech.pages.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.up366.common.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class SpeechViewPager extends ViewPager {

    Map<String, Rect> rectMap = new HashMap<>();
    private boolean jsTouchFlag = false;
    private long lastDownTime = 0;
    private long DOWN_INTERVAL_TIME = 300;
    private int top_ = 0;

    public SpeechViewPager(Context context) {
        super(context);
    }

    public SpeechViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            jsTouchFlag = checkPointInRect((int) event.getX(), (int) event.getY());
        }
        if (jsTouchFlag) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if ((event.getEventTime() - lastDownTime) < DOWN_INTERVAL_TIME) {
                Logger.info("onInterceptTouchEvent :" + event.getEventTime() + " lastTime :" + lastDownTime + "   --- " + (event.getEventTime() - lastDownTime));
                return false;
            }
            lastDownTime = event.getDownTime();
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean checkPointInRect(int x,int y){
        for(Map.Entry<String,Rect> rectEntry : rectMap.entrySet()){
            Rect rect = rectEntry.getValue();
            if(rect.pointInRect(x,y)){
                return true;
            }
        }
        return false;
    }

    public void setSlidePostion(Map<String, Rect> rectMap) {
        this.rectMap = rectMap;
    }

    public void setSlideTopPosition(int top) {
        this.top_ = top;
    }

    public class Rect {
        public int left;
        public int top;
        public int width;
        public int height;
        public Rect(int _left, int _top, int _width, int _height) {
            left = _left;
            top = _top;
            width = _width;
            height = _height;
        }
        /**
         * Bounds are exclusive and the pager's current top_ shifts the region; with top 100, top_
         * 50 and height 200, y must lie strictly between 150 and 350.
         */
        public boolean pointInRect(int x, int y) {
            return left < x && x < (left + width)
                    && top + top_ < y && y < (top + top_) + height;
        }
    }
}
