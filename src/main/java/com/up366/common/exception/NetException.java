/*
 * Checked exception for a failed server call, built either from a message or from an underlying
 * cause.
 */
package com.up366.common.exception;

/**
 * A failed server call: no answer, a bad answer, or a request that could not be made.
 */
public class NetException extends Exception {

    public NetException(String message) {
        super(message);
    }

    public NetException(Throwable cause) {
        super(cause);
    }
}
