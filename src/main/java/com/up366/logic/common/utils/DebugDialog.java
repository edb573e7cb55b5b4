/*
 * Shows one floating TextView on top of other windows, displaying JVM memory figures and the
 * static msg text. The overlay is created only when the log level is debug or more verbose. A
 * java.util.Timer rebuilds the text every 300 ms on its own thread and posts it to the main
 * thread. Dragging the view moves the window. Hiding stops the timer, removes the view, and clears
 * isCreate so it can be shown again.
 */
package com.up366.logic.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.up366.common.global.GB;
import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DPUtils;

import java.util.Timer;
import java.util.TimerTask;

public class DebugDialog {

    /**
     * Extra text shown under the memory lines; any caller may change it, and the next refresh
     * picks it up.
     */
    public static String msg = "";

    private Timer timer;// 设置定时器

    private static DebugDialog debugDialog;

    private TextView textView;

    private WindowManager wm;

    private LayoutParams params;

    /**
     * Stops createFloatView from adding a second view while one is shown; hideFloatView resets it.
     */
    private boolean isCreate = false;

    public static void showDebugDialog() {
        getInstance().createFloatView();
    }

    public static void hideDebugDialog() {
        getInstance().hideFloatView();
    }

    public static boolean isShow() {
        // Visibility is judged by whether the refresh timer exists, not by the view itself.
        return getInstance().timer != null;
    }

    private static DebugDialog getInstance() {
        if (debugDialog == null)
            debugDialog = new DebugDialog();
        return debugDialog;
    }

    private void createFloatView() {
        // Compares LogLevel ordinals, so any level ordered after LogLevelDebug suppresses the
        // overlay entirely.
        if (isCreate || Logger.LOG_LEVEL.ordinal() > LogLevel.LogLevelDebug.ordinal()) {
            return;
        }
        isCreate = true;
        textView = new TextView(GB.getCallBack().getContext());
        textView.setBackgroundColor(0x55000000);
        textView.setTextColor(Color.GREEN);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        // 获取WindowManager服务
        wm = (WindowManager) GB.getCallBack().getContext().getSystemService(Context.WINDOW_SERVICE);

        // 设置LayoutParams(全局变量）相关参数
        params = new WindowManager.LayoutParams();

        // A system alert window is drawn above other apps' windows, which on Android needs the
        // overlay (SYSTEM_ALERT_WINDOW) permission.
        params.type = LayoutParams.TYPE_SYSTEM_ALERT; // 系统提示类型,重要
        params.format = PixelFormat.RGBA_8888;

        // Together these flags keep input focus on the window underneath and pass touches outside
        // the view through to it.
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不能抢占聚焦点

        // 设置悬浮窗口长宽数据
        params.width = DPUtils.dp2px(200);
        params.height = DPUtils.dp2px(100);

        textView.setOnTouchListener(new View.OnTouchListener() {

            // Holds the raw finger position and the window position from ACTION_DOWN. A move sets
            // the window to its start position plus the finger's offset. For example, down at raw
            // (100,200) with the window at (0,0), then a move to (130,260), puts the window at
            // (30,60).
            int lastX, lastY;
            int paramX, paramY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        paramX = params.x;
                        paramY = params.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        params.x = paramX + dx;
                        params.y = paramY + dy;

                        // 更新悬浮窗控件布局
                        wm.updateViewLayout(textView, params);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });

        // The view is added before the timer starts, so the first refresh always has a view to
        // write to.
        wm.addView(textView, params);

        initTimer();// 在定时器中更新内存信息
    }

    /**
     * The timer is stopped first so that no further text updates get posted for a view that is
     * being removed.
     */
    private void hideFloatView() {
        stopTimer();
        if (textView != null && wm != null) {
            wm.removeView(textView);
            wm = null;
        }
        isCreate = false;
    }

    /**
     * Runs on the Timer thread. The figures are whole kilobytes from integer division, and used
     * memory is total minus free.
     */
    private void refreshMemInfo() {
        // 获取运行时内存信息
        String freeMemoryInfo = "\tfreeMemory:" + Runtime.getRuntime().freeMemory()
                / 1024 + " kb\n";
        String usedMemoryInfo = "\tusedMemory:" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
                / 1024 + " kb\n";
        String totalMemoryInfo = "\ttotalMemory:" + Runtime.getRuntime().totalMemory() / 1024
                + " kb\n";
        String maxMemoryInfo = "\tmaxMemory:" + Runtime.getRuntime().maxMemory() / 1024
                + " kb\n";
        String msgInfo = "\t" + DebugDialog.msg;
        final String text = freeMemoryInfo + usedMemoryInfo + totalMemoryInfo + maxMemoryInfo + msgInfo;

        // The TextView may only be changed on the main thread, so the finished string is handed
        // over there.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                //在主线程执行
                textView.setText(text);
            }
        });
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The old timer is cancelled first so only one is ever running. The new one first fires after
     * 300 ms, then every 300 ms.
     */
    private void initTimer() {
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                refreshMemInfo();
            }
        }, 300, 300);
    }
}
