/*
 * Single-method callback that delivers a code, a text and a typed value.
 */
package com.up366.common.callback;

/**
 * Result of an operation as a code, a text and a value.
 */
public interface ICallbackCodeInfoObj<T> {
    void onResult(int code, String info, T obj);
}
