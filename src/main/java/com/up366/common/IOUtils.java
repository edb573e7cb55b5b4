/*
 * A single static helper that closes any Closeable without letting an exception out, so it can sit
 * in a finally block.
 */
package com.up366.common;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IOUtils {

    /**
     * Closes quietly: null is skipped and what close throws is logged, not passed on.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            com.up366.common.log.Logger.warn("close error: " + e.getMessage());
        }
    }
}
