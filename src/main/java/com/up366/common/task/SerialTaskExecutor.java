/*
 * Wraps a scheduled thread pool with one core thread, so tasks posted now or with a delay all run
 * on the same named daemon thread, one at a time. Each task is wrapped in TaskUtils.runTask, which
 * catches what it throws so the thread stays alive for the next one.
 */
package com.up366.common.task;

import com.up366.common.log.Logger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs its tasks one after another on one thread of its own, in the order they are due. A task
 * that throws is logged and the next one runs.
 */
public class SerialTaskExecutor implements TaskExecutor {

    private final ScheduledThreadPoolExecutor executor;

    public SerialTaskExecutor(final String name) {
        executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                // Daemon, so this thread does not on its own keep the JVM from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void post(Task task) {
        postDelayed(task, 0);
    }

    @Override
    public boolean postDelayed(final Task task, long delayMillis) {
        try {
            // A negative delay is treated as zero; tasks due at the same time run in the order
            // they were posted.
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    TaskUtils.runTask(task);
                }
            }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
            return true;
        } catch (RejectedExecutionException e) {
            // schedule refuses work once the executor has been shut down; the task is then dropped
            // and false is returned.
            Logger.error("task rejected: " + e.getMessage());
            return false;
        }
    }
}
