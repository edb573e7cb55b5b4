/*
 * Login-failure event holding a reason key.
 */
package com.up366.ismart.common.event_bus;

public class AuthLoginFailed {

    private String info;

    /**
     * The -201 initializer never survives, because the only constructor always assigns the passed
     * key.
     */
    private int authFailedReasonKey = -201;

    public AuthLoginFailed(int authFailedReasonKey) {
        this.authFailedReasonKey = authFailedReasonKey;
    }

    public int getAuthFailedReasonKey() {
        return authFailedReasonKey;
    }
}
