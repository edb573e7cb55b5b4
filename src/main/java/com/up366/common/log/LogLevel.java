/*
 * Ranks the log levels by declaration order. Logger compares ordinals, so the order of the
 * constants decides which messages pass.
 */
package com.up366.common.log;

/**
 * Log levels from the most to the least verbose; a message is written when its level is at or
 * above Logger.LOG_LEVEL.
 */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR;

    /**
     * The names the older code compares with.
     */
    public static final LogLevel LogLevelVerbose = VERBOSE;
    public static final LogLevel LogLevelDebug = DEBUG;
    public static final LogLevel LogLevelInfo = INFO;
    public static final LogLevel LogLevelWarn = WARN;
    public static final LogLevel LogLevelError = ERROR;

    /**
     * The level by its number: 0 verbose, 1 debug, 2 info, 3 warn, 4 error; any other number gives
     * error.
     */
    public static LogLevel getLogLevelByKey(int key) {
        // The number is a position in values(), so 2 gives INFO; a negative or too large key gives
        // ERROR, which lets through the fewest messages.
        LogLevel[] levels = values();
        if (key < 0 || key >= levels.length) {
            return ERROR;
        }
        return levels[key];
    }
}
