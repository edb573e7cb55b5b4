/*
 * Shows a reminder dialog after each 30 minutes the app spends in the foreground. init registers
 * MyAppLifecycleListener with the process lifecycle. ON_START schedules reminderCallback on a
 * one-thread executor, and ON_STOP cancels it with an interrupt and sets isInBackground. The
 * callback runs off the main thread and waits in one-minute steps while an exercise, book study or
 * live screen is current. It then posts showDialog to the main thread.
 */
package com.up366.mobile.common.views;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.live.LivePlayActivity;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BreakReminderDialog {
    /**
     * Stops a second dialog from stacking on the first; it is set before show and cleared by the
     * dismiss listener, both on the main thread.
     */
    private static boolean isDialogShowing;
    public static volatile boolean isInLiveRoomActivity;
    /**
     * Volatile because the lifecycle callbacks write it while the executor thread reads it inside
     * the wait loop.
     */
    volatile static boolean isInBackground;

    /**
     * Call it once at startup; each further call adds another observer that schedules its own
     * reminder on every start.
     */
    public static void init() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new MyAppLifecycleListener());
    }

    static Runnable reminderCallback = new Runnable() {
        // Activities are matched by simple class name, so any class sharing one of these simple
        // names also delays the reminder.
        public void run() {
            // Postpone the reminder while the user is in an exercise, book study or live session
            while (GB.getCallBack().getCurrentActivity().getClass().getSimpleName().equals(ExerciseHtmlActivity.class.getSimpleName())
                    || GB.getCallBack().getCurrentActivity().getClass().getSimpleName().equals(BookStudyActivity.class.getSimpleName())
                    || GB.getCallBack().getCurrentActivity().getClass().getSimpleName().equals(LivePlayActivity.class.getSimpleName())
                    || isInLiveRoomActivity) {
                try {
                    // Returning here ends this run without a dialog; the next reminder comes from
                    // the schedule set up when the app returns to the foreground.
                    if (isInBackground) {
                        return;
                    }
                    Thread.sleep(60000L);
                } catch (InterruptedException e) {
                    Logger.error(e);
                }
            }
            // The dialog is built on the main thread, hence the post instead of a direct call from
            // the executor thread.
            TaskUtils.postMainTask(() -> showDialog());
        }
    };

    private static void showDialog() {
        if (!Auth.isAuth()) {
            return;
        }
        if (isDialogShowing) {
            return;
        }
        View lv = LayoutInflater.from(GB.getCallBack().getCurrentActivity()).inflate(R.layout.break_reminder_dialog_layout, null);
        AlertDialog dialog = new AlertDialog.Builder(GB.getCallBack().getCurrentActivity(), R.style.Theme_AppCompat_Dialog).create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A no-argument ColorDrawable is transparent, so only the inflated layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable());
        }
        dialog.setView(lv);
        lv.findViewById(R.id.break_reminder_dissmiss_btn).setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(dialog1 -> {
            isDialogShowing = false;
        });
        isDialogShowing = true;
        dialog.show();
    }

    static class MyAppLifecycleListener implements LifecycleObserver {
        private static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1,
                new ThreadPoolExecutor.DiscardOldestPolicy());
        private static ScheduledFuture<?> scheduledFuture;

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onMoveToForeground() {
            // Fixed delay counts from the end of each run, so time spent in the wait loop pushes
            // later reminders back: a run that waits 5 minutes puts the next start 35 minutes
            // after that run ends.
            scheduledFuture = executor.scheduleWithFixedDelay(reminderCallback, 30, 30, TimeUnit.MINUTES);
            isInBackground = false;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onAppCreate() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onMoveToBackground() {
            // Relies on ON_START having set scheduledFuture first; cancel(true) interrupts a run
            // that is asleep in the wait loop.
            scheduledFuture.cancel(true);
            isInBackground = true;
        }
    }
}
