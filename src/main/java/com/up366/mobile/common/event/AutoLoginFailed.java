/*
 * An immutable event with the same code and info as its manual counterpart, so subscribers can
 * tell an automatic failure apart.
 */
package com.up366.mobile.common.event;

/**
 * Posted when the automatic log-in with the saved account does not succeed.
 */
public class AutoLoginFailed {
    private final int code;
    private final String info;

    public AutoLoginFailed(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
