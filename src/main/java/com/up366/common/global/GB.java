/*
 * Keeps one IGBCallBack in a static field. init replaces it, and getCallBack and get both return
 * that same reference, which is null until init runs.
 */
package com.up366.common.global;

/**
 * Global holder of the app's callback; the Application sets it once at start.
 */
public class GB {

    private static IGBCallBack callBack;

    public static void init(IGBCallBack callBack) {
        GB.callBack = callBack;
    }

    public static IGBCallBack getCallBack() {
        return callBack;
    }

    public static IGBCallBack get() {
        return callBack;
    }
}
