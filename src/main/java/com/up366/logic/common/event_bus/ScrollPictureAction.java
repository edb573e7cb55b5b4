package com.up366.logic.common.event_bus;

/**
 * 该类是滚动图片时的事件
 */
public class ScrollPictureAction {
    /**
     * true ： touch
     * false ： untouch
     */
    private boolean touch = false;

    /**
     * 该构造函数传入是否拖动屏幕
     * @param touch
     */
    public ScrollPictureAction(boolean touch){
        // true while the user is touching the pictures, false once released.
        this.touch = touch;
    }

    public boolean isTouch(){
        return this.touch;
    }
}
