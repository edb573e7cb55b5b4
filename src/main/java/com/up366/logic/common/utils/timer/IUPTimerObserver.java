/*
 * Callback a UPTimer calls on each tick, passing the timer itself.
 */
package com.up366.logic.common.utils.timer;

public interface IUPTimerObserver {
	void onTimeout(UPTimer timer); 
}
