/*
 * Single-method callback that delivers only a numeric result code.
 */
package com.up366.common.callback;

/**
 * Result of an operation as a code (0 is success unless the caller says otherwise).
 */
public interface ICallbackCode {
    void onResult(int code);
}
