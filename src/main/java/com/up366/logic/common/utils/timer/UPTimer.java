/*
 * Repeating timer whose callbacks run on the thread that created it: a TimerTask on the shared
 * Timer thread posts a Message to this instance's Handler, which then calls the observer's
 * onTimeout.
 */
package com.up366.logic.common.utils.timer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class UPTimer {
	//所有UPTimer共用同一个Timer
	private static Timer timer;
	
	private IUPTimerObserver timerObserver = null; 
	
	public void schedule(IUPTimerObserver observer, long delay, long interval){
		if (timer == null) {
			timer = new Timer();
		}
		
		timerObserver = observer;
		// A cancelled TimerTask can't be scheduled again, so a new one replaces it before each
		// schedule.
		timerTask.cancel();
		timerTask = newTimerTask();
		timer.schedule(timerTask, delay, interval);
	}
	
	public void cancel(){
		timerTask.cancel();
	}
	
	private Handler timerTriggerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			timerObserver.onTimeout(UPTimer.this);
		}
	};
	
	private TimerTask timerTask = newTimerTask();

	private TimerTask newTimerTask() {
		return new TimerTask(){
			@Override
			public void run() {
				// 通过发送一个消息触发定时器执行函数
				Message msg = new Message();
				timerTriggerHandler.sendMessage(msg);
			}
		};
	}
}
