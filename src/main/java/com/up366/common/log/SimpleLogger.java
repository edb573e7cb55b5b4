/*
 * Static wrappers around android.util.Log that write under one fixed tag and drop a call whenever
 * its message or throwable is null. Each level is gated by comparing the constant logLevel with a
 * threshold, from 2 for verbose up to 6 for error. With logLevel at 1, every level passes.
 */
package com.up366.common.log;

import android.util.Log;

public class SimpleLogger {

    public static final String TAG = "Up366Pad";
    /**
     * Raising this value silences the lower levels. At 4, for example, verbose (4 <= 2) and debug
     * (4 <= 3) stop, while info, warn and error still print.
     */
    public static final int logLevel = 1;

    public static void verbose(String message) {
        if (null == message) {
            return;
        }
        if (logLevel <= 2) {
            Log.v(TAG, message);
        }
    }

    public static void debug(String message) {
        if (null == message) {
            return;
        }
        if (logLevel <= 3) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String msg, Throwable e) {
        // The two-argument forms log nothing if either argument is null, so a message paired with
        // a null throwable is lost rather than logged on its own.
        if (null == msg || null == e) {
            return;
        }
        if (logLevel <= 3)
            Log.d(TAG, msg, e);
    }

    public static void info(String message) {
        if (null == message) {
            return;
        }
        if (logLevel <= 4) {
            Log.i(TAG, message);
        }
    }

    public static void info(String msg, Throwable e) {
        if (null == msg || null == e) {
            return;
        }
        if (logLevel <= 4)
            Log.i(TAG, msg, e);
    }

    public static void warn(String message) {
        if (null == message) {
            return;
        }
        if (logLevel <= 5) {
            Log.w(TAG, message);
        }
    }

    public static void warn(String msg, Throwable e) {
        if (null == msg || null == e) {
            return;
        }
        if (logLevel <= 5)
            Log.w(TAG, msg, e);
    }

    public static void warn(Throwable e) {
        if (null == e) {
            return;
        }
        if (logLevel <= 5) {
            Log.w(TAG, e);
        }
    }

    public static void error(String message) {
        if (null == message) {
            return;
        }
        if (logLevel <= 6) {
            Log.e(TAG, message);
        }
    }

    public static void error(Throwable e) {
        if (null == e) {
            return;
        }
        if (logLevel <= 6) {
            // The empty message means only the throwable and its stack trace are printed.
            Log.e(TAG, "", e);
        }
    }

    public static void error(String msg, Throwable e) {
        if (null == msg || null == e) {
            return;
        }
        if (logLevel <= 6) {
            Log.e(TAG, msg, e);
        }
    }

}
