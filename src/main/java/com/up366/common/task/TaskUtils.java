/*
 * Static entry points for posting tasks to a Handler on the main looper, a cached pool of daemon
 * threads, or a new serial executor. Every path ends in runTask, so an exception inside a task is
 * logged and not thrown on. Lazy tasks record their name in a shared map when posted and check it
 * again when they come due; this is how a later post under the same name turns an earlier one into
 * a no-op.
 */
package com.up366.common.task;

import android.os.Handler;
import android.os.Looper;

import com.up366.common.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Where tasks run: the main thread, a shared pool of background threads ("globle"), or a serial
 * executor of one's own. A lazy task stands under a name: posting another task under the same name
 * before it is due replaces it, so only the last one runs.
 */
public class TaskUtils {

    private static final TaskExecutor mainExecutor = new MainTaskExecutor();

    /**
     * A cached pool makes a new thread whenever none is idle and reuses idle ones, so globle tasks
     * may run in parallel and in no fixed order.
     */
    private static final ExecutorService globleExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "globle-task-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Maps each lazy name to the task posted last under it; guarded by its own monitor because
     * posting and running happen on different threads.
     */
    private static final Map<String, Task> lazyTasks = new HashMap<String, Task>();

    public static TaskExecutor getMainExecutor() {
        return mainExecutor;
    }

    public static TaskExecutor createSerialExecutor(String name) {
        return new SerialTaskExecutor(name);
    }

    public static boolean isMainThread() {
        // On a thread without a looper myLooper() is null, so that thread does not count as main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postMainTask(Task task) {
        mainExecutor.post(task);
    }

    public static void postMainTaskDelay(Task task, long delayMillis) {
        mainExecutor.postDelayed(task, delayMillis);
    }

    public static void postMainTaskDelay(long delayMillis, Task task) {
        mainExecutor.postDelayed(task, delayMillis);
    }

    public static void postGlobleTask(final Task task) {
        globleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                runTask(task);
            }
        });
    }

    /*
     * The forms for a Runnable, as some callers pass one. They take Runnable... so that a lambda,
     * which fits a Task and a Runnable alike, still goes to the Task form: a variable-arity method
     * is only chosen when no other fits.
     */

    public static void postMainTask(Runnable... runnables) {
        postMainTask(task(runnables));
    }

    public static void postMainTaskDelay(long delayMillis, Runnable... runnables) {
        postMainTaskDelay(delayMillis, task(runnables));
    }

    /**
     * A task that runs the runnables in turn.
     */
    static Task task(final Runnable... runnables) {
        return new Task() {
            @Override
            public void run() {
                // An exception in one runnable skips the runnables after it; runTask then logs it.
                for (Runnable runnable : runnables) {
                    runnable.run();
                }
            }
        };
    }

    public static void postLazyTaskMain(String name, long delayMillis, Task task) {
        mainExecutor.postDelayed(lazy(name, task), delayMillis);
    }

    /**
     * A lazy task due at once: of the tasks posted under one name before the main thread comes to
     * them, only the last runs.
     */
    public static void postLazyTaskMain(String name, Task task) {
        postLazyTaskMain(name, 0, task);
    }

    public static void postLazyTaskGloble(String name, Task task) {
        postLazyTaskGloble(name, 0, task);
    }

    /**
     * Records the name at once, waits on the main thread, then runs on the pool; the name is
     * checked on the pool thread, so another post under the same name before then makes this one
     * do nothing.
     */
    public static void postLazyTaskGloble(String name, long delayMillis, Task task) {
        final Task lazyTask = lazy(name, task);
        mainExecutor.postDelayed(new Task() {
            @Override
            public void run() throws Exception {
                postGlobleTask(lazyTask);
            }
        }, delayMillis);
    }

    /**
     * Records task as the one due under name; the returned task runs it only if no other task was
     * posted under that name in the meantime.
     */
    private static Task lazy(final String name, final Task task) {
        synchronized (lazyTasks) {
            lazyTasks.put(name, task);
        }
        return new Task() {
            @Override
            public void run() throws Exception {
                synchronized (lazyTasks) {
                    // Identity check: post A and then B under "x" before A is due, and A's wrapper
                    // finds B and returns, while B's wrapper runs B and clears the entry. Posting
                    // one task object twice runs it once, because the second wrapper finds the
                    // entry gone.
                    if (lazyTasks.get(name) != task) {
                        return;
                    }
                    lazyTasks.remove(name);
                }
                // The task runs outside the lock, so a long task does not hold up lazy posts from
                // other threads.
                task.run();
            }
        };
    }

    /**
     * Runs a task; what it throws is logged and goes no further.
     */
    static void runTask(Task task) {
        try {
            task.run();
        } catch (Throwable e) {
            // Throwable is caught, errors included, so a failing task cannot end a pool or serial
            // thread or crash the main thread.
            Logger.error("task error: " + e.getMessage(), e);
        }
    }

    private static class MainTaskExecutor implements TaskExecutor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void post(Task task) {
            postDelayed(task, 0);
        }

        @Override
        public boolean postDelayed(final Task task, long delayMillis) {
            // Handler.postDelayed returns false when the main looper is quitting, and a negative
            // delay is treated as zero.
            return handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runTask(task);
                }
            }, Math.max(0, delayMillis));
        }
    }
}
