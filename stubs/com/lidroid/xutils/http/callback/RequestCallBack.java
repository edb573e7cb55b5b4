// Stand-in for xUtils 2 (not served): the callbacks of an HttpUtils request, all called on the main
// thread. onLoading is called at most once per rate milliseconds (and once at the end).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    private static final int DEFAULT_RATE = 1000;

    /**
     * Fixed at construction here, while xUtils 2's RequestCallBack also lets setRate change it
     * later.
     */
    private final int rate;

    public RequestCallBack() {
        this(DEFAULT_RATE);
    }

    /** rate: the least time in milliseconds between two onLoading calls. */
    public RequestCallBack(int rate) {
        this.rate = rate;
    }

    public final int getRate() {
        return rate;
    }

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
