/*
 * Carries whether the screen should stay on; the constructor's value always replaces the false
 * initializer.
 */
package com.up366.logic.common.event_bus;

/**
 * 屏幕常亮状态改变事件
 */
public class ChangeScreenEvent {

    private boolean keepScreenOn = false;
    public ChangeScreenEvent(boolean keep){
        this.keepScreenOn = keep;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }
}
