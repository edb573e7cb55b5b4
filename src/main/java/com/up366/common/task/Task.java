/*
 * A unit of work for the executors; run may throw any exception.
 */
package com.up366.common.task;

public interface Task {

    void run() throws Exception;
}
