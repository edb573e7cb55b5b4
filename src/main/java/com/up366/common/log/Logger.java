/*
 * Static facade: each public method checks the message's level against the shared LOG_LEVEL and,
 * if it passes, hands the text to the current LogProxy, which holds the file and console writers.
 * init swaps in both a new level and a new proxy. Methods that take a Throwable append its stack
 * trace to the message first.
 */
package com.up366.common.log;

import android.util.Log;

/**
 * The app's log. A message is written when its level is at or above LOG_LEVEL; it goes to logcat
 * and, once init has named a folder, to a file per day there.
 * <p>
 * Every method here calls the proxy itself (never another method of this class), so the proxy
 * finds the caller's file and line at the same stack depth.
 */
public class Logger {

    public static final String DEFAULT_TAG = "Up366";

    /**
     * Only errors are written until the app or the user asks for more.
     */
    public static LogLevel LOG_LEVEL = LogLevel.ERROR;

    /**
     * Before init the file writer has no folder, so nothing reaches disk until init names one.
     */
    private static LogProxy proxy = new LogProxy(new FileLogWriter(null), new ConsoleLogWriter(DEFAULT_TAG), null);

    /**
     * Sets the level, the logcat tag and the folder of the log files.
     */
    public static void init(LogLevel logLevel, String tag, String logDir) {
        LOG_LEVEL = logLevel;
        proxy = new LogProxy(new FileLogWriter(logDir), new ConsoleLogWriter(tag), null);
    }

    private static boolean allow(LogLevel level) {
        // Compares positions: with LOG_LEVEL at WARN (3), info (2) is refused and error (4)
        // passes.
        return LOG_LEVEL.ordinal() <= level.ordinal();
    }

    private static String withStack(String msg, Throwable e) {
        // A null message becomes an empty string, and the stack trace follows on a new line.
        return (msg == null ? "" : msg) + "\n" + Log.getStackTraceString(e);
    }

    public static void verbose(String msg) {
        if (allow(LogLevel.VERBOSE)) {
            proxy.verbose(msg);
        }
    }

    public static void debug(String msg) {
        if (allow(LogLevel.DEBUG)) {
            proxy.debug(msg);
        }
    }

    public static void debug(String msg, Throwable e) {
        if (allow(LogLevel.DEBUG)) {
            proxy.debug(withStack(msg, e));
        }
    }

    public static void info(String msg) {
        if (allow(LogLevel.INFO)) {
            proxy.info(msg);
        }
    }

    public static void info(String msg, Throwable e) {
        if (allow(LogLevel.INFO)) {
            proxy.info(withStack(msg, e));
        }
    }

    public static void warn(String msg) {
        if (allow(LogLevel.WARN)) {
            proxy.warn(msg);
        }
    }

    public static void warn(String msg, Throwable e) {
        if (allow(LogLevel.WARN)) {
            proxy.warn(withStack(msg, e));
        }
    }

    public static void warn(Throwable e) {
        if (allow(LogLevel.WARN)) {
            // A null throwable gives an empty message, and Log.getStackTraceString returns an
            // empty string for null.
            proxy.warn(withStack(e == null ? "" : e.getMessage(), e));
        }
    }

    public static void error(String msg) {
        if (allow(LogLevel.ERROR)) {
            proxy.error(msg);
        }
    }

    public static void error(String msg, Throwable e) {
        if (allow(LogLevel.ERROR)) {
            proxy.error(withStack(msg, e));
        }
    }

    public static void error(Throwable e) {
        if (allow(LogLevel.ERROR)) {
            proxy.error(withStack(e == null ? "" : e.getMessage(), e));
        }
    }
}
