/*
 * Carries one integer reason key for a failed login; the only constructor always replaces the -201
 * initializer with the key it is given.
 */
package com.up366.logic.common.event_bus;

/**
 * 该类是登录失败的事件
 */
public class AuthLoginFailed {
    private int authFailedReasonKey = -201;

    public AuthLoginFailed(int authFailedReasonKey) {
        this.authFailedReasonKey = authFailedReasonKey;
    }

    public int getAuthFailedReasonKey() {
        return authFailedReasonKey;
    }
}
