package com.up366.logic.common.event_bus;

/**
 * 图片选择Activity退出: ok when the selection was confirmed, else it is dropped.
 */
public class ImageSelectColseEvent {

    private final boolean ok;

    public ImageSelectColseEvent(boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }
}
