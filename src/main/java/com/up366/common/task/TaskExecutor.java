package com.up366.common.task;

public interface TaskExecutor {

    void post(Task task);

    /**
     * The boolean reports whether the task was accepted for running after the delay.
     */
    boolean postDelayed(Task task, long delayMillis);

    /**
     * Runnables, run in turn as one task (variable-arity, so that a lambda still goes to post(Task)).
     */
    default void post(Runnable... runnables) {
        post(TaskUtils.task(runnables));
    }
}
