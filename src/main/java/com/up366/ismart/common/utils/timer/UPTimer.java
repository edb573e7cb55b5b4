package com.up366.ismart.common.utils.timer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class UPTimer {
    private static Timer timer = null;
    private IUPTimerObserver timerObserver = null;

    // Delivers the timeout callback on the handler's thread instead of the timer thread
    private Handler timerTriggerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The observer must be set before the first tick, since a null observer here would
            // throw.
            timerObserver.onTimeout(UPTimer.this);
        }
    };

    private TimerTask timerTask = newTimerTask();

    private TimerTask newTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                timerTriggerHandler.sendMessage(message);
            }
        };
    }

    /**
     * The first call creates one Timer thread that every UPTimer shares; each call replaces the
     * observer used for later ticks.
     */
    public void schedule(IUPTimerObserver observer, long delayTime, long repeatTime) {
        if(timer == null) {
            timer = new Timer();
        }

        timerObserver = observer;

        // A TimerTask can be scheduled only once, so each call schedules a fresh one.
        timerTask.cancel();
        timerTask = newTimerTask();
        timer.schedule(timerTask, delayTime, repeatTime);
    }

    public void cancel() {
        // Stops only this instance's task; the shared Timer thread keeps running for other
        // instances.
        timerTask.cancel();
    }
}
