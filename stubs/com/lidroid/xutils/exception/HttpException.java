// Stand-in for xUtils 2 (not served): the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

/**
 * No status code here, while xUtils 2's HttpException also keeps one for getExceptionCode().
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
