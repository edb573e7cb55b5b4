/*
 * Event telling whether a scrolling picture is being touched.
 */
package com.up366.ismart.common.event_bus;

public class ScrollPictureAction {

    private boolean touch = false;

    public ScrollPictureAction(boolean touch) {
        this.touch = touch;
    }

    public boolean isTouch() {
        return touch;
    }
}
