/*
 * Callback a UPTimer calls, passing itself, each time it fires, on that timer's Handler thread.
 */
package com.up366.ismart.common.utils.timer;

public interface IUPTimerObserver {
    public void onTimeout(UPTimer timer);
}
