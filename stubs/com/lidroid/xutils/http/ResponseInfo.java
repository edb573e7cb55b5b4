// Stand-in for xUtils 2 (not served): what a successful request gives RequestCallBack.onSuccess: the
// response body as a String (send) or the downloaded File (download).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    /**
     * Only the result is kept here, while xUtils 2's ResponseInfo also carries the status code and
     * the headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
