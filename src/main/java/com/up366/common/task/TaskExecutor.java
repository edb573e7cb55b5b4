package com.up366.common.task;

public interface TaskExecutor {

    void post(Task task);

    /**
     * The boolean reports whether the task was accepted for running after the delay.
     */
    boolean postDelayed(Task task, long delayMillis);
}
