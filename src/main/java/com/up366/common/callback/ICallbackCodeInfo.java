/*
 * Single-method callback that delivers a result code with a text.
 */
package com.up366.common.callback;

/**
 * Result of an operation as a code and a text.
 */
public interface ICallbackCodeInfo {
    void onResult(int code, String info);
}
