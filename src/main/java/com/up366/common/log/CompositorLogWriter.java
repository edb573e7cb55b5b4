/*
 * Passes each log record to a list of writers, calling them in the order they were added.
 */
package com.up366.common.log;

import java.util.ArrayList;
import java.util.List;

public class CompositorLogWriter implements LogWriter {
    private final List<LogWriter> logWriters = new ArrayList<LogWriter>();

    public CompositorLogWriter() {
    }

    /**
     * Duplicates are detected with equals and ignored, so adding the same writer twice does not
     * make it log twice.
     */
    public void addLogWriter(LogWriter logWriter) {
        if (!logWriters.contains(logWriter))
            logWriters.add(logWriter);
    }

    @Override
    public void logMessage(long threadId, long logTime, int lineNumber,
                           String fileName, LogLevel logLevel, String logMessage) {
        for (LogWriter logWriter : logWriters) {
            logWriter.logMessage(threadId, logTime, lineNumber, fileName,
                    logLevel, logMessage);
        }
    }
}
