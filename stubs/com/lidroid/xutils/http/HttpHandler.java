// Stand-in for xUtils 2 (not served): the handle of a running HttpUtils request; cancel() stops it
// (the callback then gets onCancelled instead of onSuccess / onFailure).
package com.lidroid.xutils.http;

import okhttp3.Call;

public class HttpHandler<T> {

    private volatile boolean cancelled;
    private volatile Call call;

    public HttpHandler() {
    }

    /** The OkHttp call doing the work, so cancel() can abort it. */
    public void setCall(Call call) {
        this.call = call;
        if (cancelled) {
            call.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
