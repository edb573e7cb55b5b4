/*
 * Reports the result of a vote request as an int code.
 */
package com.up366.mobile.common.event;

/**
 * @ Describe: 处理赞踩请求的返回状态
 */
public class EventRefreshUpStatus {
    public static final int CODE_FAILED = -1;
    public static final int CODE_SUCCESS = 0;

    /**
     * CODE_SUCCESS is 0 and CODE_FAILED is -1; other values pass through unchecked.
     */
    private final int code;

    public EventRefreshUpStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
