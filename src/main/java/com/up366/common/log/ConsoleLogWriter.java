/*
 * Writes each log line to the Android log under one fixed tag. It picks the priority from the
 * level and appends the caller's source file and line number.
 */
package com.up366.common.log;

import android.util.Log;

public class ConsoleLogWriter {

    private final String tag;

    public ConsoleLogWriter(String logTag) {
        this.tag = logTag;
    }

    public void logMessage(long threadId, long timeMillis, int lineNumber, String filename, LogLevel logLevel, String message) {

        String formatMessage = format(threadId, timeMillis, lineNumber, filename, logLevel, message);

        // VERBOSE through ERROR map to the matching Log priority, and any other level falls back
        // to verbose.
        switch (logLevel) {
            case VERBOSE:
                Log.v(tag, formatMessage);
                break;
            case DEBUG:
                Log.d(tag, formatMessage);
                break;
            case INFO:
                Log.i(tag, formatMessage);
                break;
            case WARN:
                Log.w(tag, formatMessage);
                break;
            case ERROR:
                Log.e(tag, formatMessage);
                break;
            default:
                Log.v(tag, formatMessage);
                break;
        }
    }

    public String format(long threadId, long timeMillis, int lineNumber, String filename, LogLevel logLevel, String message, Object... args) {

        try {
            String messageDetail = "";

            if (args != null && args.length > 0) {
                // logMessage passes no args, so this branch is skipped and message is used as-is.
                messageDetail = String.format(message, args);
            } else {
                messageDetail = message;
            }

            // The message goes in as a %s argument, so a percent sign inside it is not parsed
            // again. Example: "saved", "Foo.java" and 12 give "saved (Foo.java:12)".
            return String.format("%s (%s:%d)", messageDetail, filename, lineNumber);
        } catch (Exception e) {
            // Any formatting exception, such as a pattern that does not match its args, returns
            // this fixed line instead of throwing.
            return "log format error at com.up366.pad.common.log.ConsoleLogFormatter (ConsoleLogFormatter.java:15)";
        }
    }
}
