/*
 * Single-method callback that delivers the server response together with the typed data taken from
 * it.
 */
package com.up366.common.callback;

import com.up366.common.http.Response;

/**
 * Result of a server call: the response (code, info) and the data read from it.
 */
public interface ICallbackResponse<T> {
    void onResult(Response response, T data);
}
