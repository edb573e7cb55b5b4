/*
 * Queues database work on one shared serial executor and hands results back through the main
 * thread. Every posted handler sits in the pending set from posting until its result is delivered
 * or its work fails; cancelling by name only marks handlers still in that set. The mark is read in
 * finish just before onPostExecute, so a cancelled handler's doInBackground still runs to the end.
 */
package com.up366.common.task;

import com.up366.common.log.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Database work off the main thread: a handler's doInBackground runs on the one database thread,
 * in the order the handlers were given, and its result reaches onPostExecute on the main thread.
 * Handlers given a name can be cancelled by it: a cancelled handler that has not yet delivered
 * its result never calls onPostExecute.
 */
public class DbTask {

    private static final TaskExecutor dbExecutor = new SerialTaskExecutor("db-task");
    /**
     * Guarded by its own monitor because it is touched from callers' threads, the database thread
     * and the main thread; handlers are compared by identity.
     */
    private static final Set<BaseHandler> pending = new HashSet<BaseHandler>();

    @SafeVarargs
    public static <Result, Params> void handle(final DBHandler<Result, Params> handler, final Params... params) {
        post(handler, new Task() {
            @Override
            public void run() throws Exception {
                final Result result;
                try {
                    // An exception here ends the handler on the database thread: it leaves the
                    // pending set and onPostExecute is never called.
                    result = handler.doInBackground(params);
                } catch (Exception e) {
                    Logger.error("DbTask " + handler.name + " error: " + e.getMessage(), e);
                    finish(handler);
                    return;
                }
                deliver(handler, new Task() {
                    @Override
                    public void run() throws Exception {
                        handler.onPostExecute(result);
                    }
                });
            }
        });
    }

    /**
     * Like handle, but an exception in doInBackground gives the result null.
     */
    public static <T> void handleSafe(final SafeHandle<T> handler) {
        post(handler, new Task() {
            @Override
            public void run() throws Exception {
                T result = null;
                try {
                    result = handler.doInBackground();
                } catch (Exception e) {
                    Logger.error("DbTask " + handler.name + " error: " + e.getMessage(), e);
                }
                // Copied into a final variable so that the inner task can capture it.
                final T value = result;
                deliver(handler, new Task() {
                    @Override
                    public void run() throws Exception {
                        handler.onPostExecute(value);
                    }
                });
            }
        });
    }

    /**
     * A null name matches nothing, and handlers made without a name can never be cancelled this
     * way; a handler whose result was already delivered has left the set and is not affected.
     */
    public static void cancleDBHandleByName(String name) {
        if (name == null) {
            return;
        }
        synchronized (pending) {
            for (BaseHandler handler : pending) {
                if (name.equals(handler.name)) {
                    handler.cancelled = true;
                }
            }
        }
    }

    private static void post(BaseHandler handler, Task task) {
        synchronized (pending) {
            // The handler is added before it is posted, so a cancel made right after handle()
            // always finds it.
            pending.add(handler);
        }
        dbExecutor.post(task);
    }

    private static void deliver(final BaseHandler handler, final Task onPost) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                // Cancellation is read here, on the main thread, right before onPostExecute; a
                // cancel made after this point comes too late.
                if (finish(handler)) {
                    onPost.run();
                }
            }
        });
    }

    /**
     * Returns true when the handler was not cancelled.
     */
    private static boolean finish(BaseHandler handler) {
        synchronized (pending) {
            pending.remove(handler);
        }
        // The handler is removed whether or not it was cancelled, so cancelled work does not stay
        // in the set.
        return !handler.cancelled;
    }

    static abstract class BaseHandler {
        final String name;
        /**
         * volatile because it is set on the cancelling caller's thread and read on the main
         * thread.
         */
        volatile boolean cancelled;

        BaseHandler(String name) {
            this.name = name;
        }
    }

    public static abstract class DBHandler<Result, Params> extends BaseHandler {

        public DBHandler() {
            super(null);
        }

        public DBHandler(String name) {
            super(name);
        }

        /**
         * Runs on the database thread; its return value goes to onPostExecute on the main thread.
         */
        protected abstract Result doInBackground(Params... params);

        protected void onPostExecute(Result result) {
        }
    }

    public static abstract class DBNoParamHandler<T> extends DBHandler<T, Void> {

        public DBNoParamHandler() {
        }

        public DBNoParamHandler(String name) {
            super(name);
        }
    }

    public static abstract class SafeHandle<T> extends BaseHandler {

        public SafeHandle(String name) {
            super(name);
        }

        public T doInBackground() {
            return null;
        }

        public void onPostExecute(T result) {
        }
    }
}
