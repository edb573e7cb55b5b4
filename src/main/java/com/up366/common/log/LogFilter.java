/*
 * Decides, from the level and message, whether a log record is kept.
 */
package com.up366.common.log;

public interface LogFilter {
    boolean allowLogMessage(LogLevel logLevel, String logMessage);
}
