/*
 * Carries the message text to show in the loading dialog.
 */
package com.up366.mobile.common.event;

/**
 * @ Describe: 显示加载中提示框
 */
public class ShowLoadingEvent {
    private String message;

    public ShowLoadingEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
