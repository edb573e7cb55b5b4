/*
 * Receives one formatted log record with its thread, time and source position.
 */
package com.up366.common.log;

public interface LogWriter {
    void logMessage(long threadId, long logTime, int lineNumber, String fileName, LogLevel logLevel, String logMessage);
}
