/*
 * Formats each log record on the caller's thread and appends it to a dated file from a background
 * serial executor, which is created on the first message. Formatting and creating the executor
 * happen under the writer's lock; the disk write runs outside it, on the executor's thread.
 */
package com.up366.common.log;

import com.up366.common.task.SerialTaskExecutor;
import com.up366.common.task.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends each log line to a file per day (yyyy-MM-dd.log) in the log folder. The writing runs on
 * its own serial executor, so the lines keep their order and the caller never waits on the disk.
 * Without a folder nothing is written.
 */
public class FileLogWriter {

    private final String logDir;
    /**
     * SimpleDateFormat is not thread-safe, which is why both formats are used only inside the
     * synchronized block.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private final SimpleDateFormat fileFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Created lazily, so a writer without a folder returns before this point and never starts a
     * thread.
     */
    private SerialTaskExecutor executor;

    public FileLogWriter(String logDir) {
        this.logDir = logDir;
    }

    public void logMessage(long threadId, long timeMillis, int lineNumber, String filename, LogLevel logLevel, String message) {
        if (logDir == null || logDir.length() == 0) {
            return;
        }
        final String line;
        final String fileName;
        synchronized (this) {
            Date date = new Date(timeMillis);
            // The thread id is printed as eight hex digits and the level padded to five
            // characters: thread 42 at WARN gives "[0x0000002a] [WARN ]".
            line = String.format(Locale.CHINA, "%s [0x%08x] [%-5s] - %s (%s:%d)\n",
                    timeFormat.format(date), threadId, logLevel.toString(), message, filename, lineNumber);
            // The file is chosen from the record's own time, not the time of writing, so a line
            // logged just before midnight still lands in that day's file.
            fileName = fileFormat.format(date) + ".log";
            if (executor == null) {
                executor = new SerialTaskExecutor("FileLogWriter");
            }
        }
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                write(fileName, line);
            }
        });
    }

    /**
     * Opens the file in append mode for every line and closes it again, so each line reaches the
     * file on its own and a new day simply starts a new file.
     */
    private void write(String fileName, String line) {
        File dir = new File(logDir);
        // When the folder cannot be created, the line is dropped without any report.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(new File(dir, fileName), true);
            os.write(line.getBytes("UTF-8"));
        } catch (Exception e) {
            android.util.Log.e("FileLogWriter", "write log error", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
