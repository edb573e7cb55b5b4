/*
 * Turns a log call's metadata and format arguments into one string.
 */
package com.up366.common.log;

public interface LogFormatter {
    String format(long threadId, long logTime, int lineNumber, String fileName,
                  LogLevel logLevel, String formatStr, Object... parameters);
}
