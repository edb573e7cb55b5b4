/*
 * Sends one log call to a console writer, a file writer and an optional network writer. Each level
 * method records the current time and calls internalLogMessage, which reads the caller's file and
 * line from the stack. logMessage then applies the args once and passes the finished text to each
 * writer. Any exception while formatting or writing is caught and sent to the Android log, so a
 * log call does not throw back to its caller.
 */
package com.up366.common.log;

import android.util.Log;

class LogProxy {

    private final FileLogWriter mFileLogWriter;
    private final ConsoleLogWriter mConsoleLogWriter;
    /**
     * May be null. When it is null, lines go only to the console and file writers.
     */
    private final DebugNetLogWriter debugNetLogWriter;

    LogProxy(FileLogWriter fileLogWriter, ConsoleLogWriter consoleLogWriter, DebugNetLogWriter debugNetLogWriter) {
        mFileLogWriter = fileLogWriter;
        mConsoleLogWriter = consoleLogWriter;
        this.debugNetLogWriter = debugNetLogWriter;
    }

    void verbose(String message, Object... args) {
        internalLogMessage(System.currentTimeMillis(), LogLevel.VERBOSE, message, args);
    }

    void debug(String message, Object... args) {
        internalLogMessage(System.currentTimeMillis(), LogLevel.DEBUG, message, args);
    }

    void info(String message, Object... args) {
        internalLogMessage(System.currentTimeMillis(), LogLevel.INFO, message, args);
    }

    void warn(String message, Object... args) {
        internalLogMessage(System.currentTimeMillis(), LogLevel.WARN, message, args);
    }

    void error(String message, Object... args) {
        internalLogMessage(System.currentTimeMillis(), LogLevel.ERROR, message, args);
    }

    private void internalLogMessage(long logTimeMillis, LogLevel level, String message, Object... args) {
        // Both lookups must run from here, because the fixed frame index in the helpers is counted
        // from this exact call chain.
        int lineNumber = getCallerLineNumber();
        String filename = getCallerFilename();

        logMessage(Thread.currentThread().getId(), logTimeMillis, level, lineNumber, filename, message, args);
    }

    private void logMessage(long threadId, long timeMillis, LogLevel logLevel, int lineNumber, String filename, String message, Object... args) {
        try {
            String msg;

            if (args != null && args.length > 0) {
                // The writers receive text that is already formatted, so a message with args is
                // formatted only once.
                msg = String.format(message, args);
            } else {
                msg = message;
            }

            // Empty messages are dropped before any writer sees them.
            if (msg.length() > 0) {
                // The writers run in order: console, file, then network. An exception in one skips
                // the writers after it.
                mConsoleLogWriter.logMessage(threadId, timeMillis, lineNumber, filename, logLevel, msg);
                mFileLogWriter.logMessage(threadId, timeMillis, lineNumber, filename, logLevel, msg);

                if (debugNetLogWriter != null) {
                    debugNetLogWriter.logMessage(threadId, timeMillis, lineNumber, filename, logLevel, msg);
                }
            }
        } catch (Exception e) {
            Log.e("LogUtils", e.getMessage(), e);
        }
    }

    private int getCallerLineNumber() {
        // Index 6 skips a fixed number of frames: the stack-walk frames, this helper,
        // internalLogMessage, the level method and the wrappers above it. The reported location is
        // right only while every log call arrives through a chain of that depth, so adding or
        // removing a wrapper shifts it.
        return Thread.currentThread().getStackTrace()[6].getLineNumber();
    }

    private String getCallerFilename() {
        return Thread.currentThread().getStackTrace()[6].getFileName();
    }
}
