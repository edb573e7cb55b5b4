/*
 * Sends log lines to a fixed URL by HTTP POST. logMessage builds one line holding the timestamp,
 * thread id, level, text and caller location. log then hands the upload to the executor this
 * writer created, so the caller does not do the network call itself.
 */
package com.up366.common.log;

import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugNetLogWriter {

    private final String logUrl;
    private final SimpleDateFormat dateFormat;
    private final TaskExecutor executor;

    public DebugNetLogWriter(String logUrl) {
        this.logUrl = logUrl;
        // The timestamp runs from a two-digit year down to milliseconds, using the device's
        // default locale.
        this.dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        this.executor = TaskUtils.createSerialExecutor("NetLogger");
    }

    public void logMessage(long threadId, long timeMillis, int lineNumber, String filename, LogLevel logLevel, String message) {
        String formatMessage = format(threadId, timeMillis, lineNumber, filename, logLevel, message);
        // Nothing is posted for an empty result. The fallback error text from format is not empty,
        // so it is still sent.
        if (formatMessage != null && formatMessage.length() > 0) {
            log(formatMessage);
        }
    }

    private String format(long threadId, long timeMillis, int lineNumber, String filename, LogLevel logLevel, String message, Object... args) {
        try {
            String level = logLevel.toString();

            String messageDetail = "";

            if (args != null && args.length > 0) {
                messageDetail = String.format(message, args);
            } else {
                messageDetail = message;
            }

            String timeMShow = dateFormat.format(new Date(timeMillis));

            // Example: thread id 42 and level INFO give "[0x0000002a] [INFO ]". The id is printed
            // as eight-digit hex and the level is padded to five characters so the columns line
            // up.
            return String.format(Locale.CHINA, "%s [0x%08x] [%-5s] - %s (%s:%d)", timeMShow, threadId, level, messageDetail, filename, lineNumber);
        } catch (Exception e) {
            return "log format error at com.up366.pad.common.log.DebugNetLogWriter (DebugNetLogWriter.java:53)";
        }
    }

    private void log(final String msg) {
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(logUrl).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.connect();
                OutputStream outputStream = connection.getOutputStream();
                // The body is the raw line bytes in the platform default charset, and no content
                // type is set.
                outputStream.write(msg.getBytes());
                // Waits for the server's reply, which finishes the exchange before the task ends.
                connection.getResponseCode();
            }
        });

    }
}
