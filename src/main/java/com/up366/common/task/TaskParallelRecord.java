/*
 * Collects results from a fixed number of parallel tasks and reports the outcome once. Each task
 * calls success with its own index. When the countdown reaches zero, or on the first error call,
 * stop is set and fireCallback posts the outcome to the registered callbacks: one runs on a global
 * thread and one on the main thread. Any later call is ignored.
 */
package com.up366.common.task;

import android.support.annotation.IntRange;

import com.up366.common.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class TaskParallelRecord {

    /**
     * 带计数器的并行任务统计
     */
    private ICallback callBackGlobalThread, callBackMainThread;
    private boolean stop = false; //第一次回调后不再接收结果
    private final AtomicInteger atomicInteger;
    private final Object[] results;


    /**
     * count sets both the countdown and the number of result slots, so valid indices are 0 to
     * count-1.
     */
    public TaskParallelRecord(@IntRange(from = 1) int count) {
        atomicInteger = new AtomicInteger(count);
        results = new Object[count];
    }

    /**
     * Set both callbacks before the last success or the error call, because fireCallback reads
     * them only at that moment.
     */
    public TaskParallelRecord onEndInMainThread(ICallback callBack) {
        this.callBackMainThread = callBack;
        return this;
    }

    public TaskParallelRecord onEndInGlobalThread(ICallback callBack) {
        this.callBackGlobalThread = callBack;
        return this;
    }

    public void success(int index, Object result) {
        if (stop) {
            Logger.warn("TAG - 2018/4/28 - TaskParallelRecord 1 - call on end record :" + index);
            return;
        }
        // Only the upper bound is checked here; a negative index fails on the array store below.
        // In either case the counter is left unchanged.
        if (index >= results.length) {
            throw new IllegalStateException("index(" + index + ") 不能超过 " + (results.length - 1));
        }
        results[index] = result;
        // Every call counts once, even for an index that is already filled, so it is the number of
        // calls, not of distinct indices, that reaches zero. Example: with count 3 the counter
        // goes 2, 1, 0, and the third call fires code 0 with the results array.
        if (atomicInteger.decrementAndGet() == 0) {
            stop = true;
            fireCallback(0, "success", results);
        }
    }

    public void error(int code, String info) {
        if (stop) {
            return;
        }
        stop = true;
        // results is null on error, so onResult should check code before reading it.
        fireCallback(code, info, null);
    }

    private void fireCallback(final int code, final String info, final Object[] results) {
        // Both callbacks may be set. The global one is posted first, and both receive the same
        // array.
        if (callBackGlobalThread != null) {
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBackGlobalThread.onResult(code, info, results);
                }
            });
        }
        if (callBackMainThread != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBackMainThread.onResult(code, info, results);
                }
            });
        }
    }


    public interface ICallback {

        /**
         * @param code    失败状态码(为0时是成功)
         * @param info    失败描述
         * @param results 成功时的Object返回存储,可强转使用
         */
        void onResult(int code, String info, Object[] results);
    }
}
