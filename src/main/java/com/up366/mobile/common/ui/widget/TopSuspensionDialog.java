/*
 * Shows a small draggable overlay window, drawn above other apps, with the number of pending tasks
 * reported by ILogMgr. createFloatView builds the view and adds it to the WindowManager, then
 * starts a Timer that polls the count every 5 s. Each poll runs in a background DbTask and updates
 * the view on the main executor, hiding it whenever the count is zero. The position is saved to
 * preferences on each touch release and restored on the next creation. hideFloatView stops polling
 * first and then removes the view.
 */
package com.up366.mobile.common.ui.widget;

import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 顶层悬浮窗口
 * debug日志级别下显示
 */
public class TopSuspensionDialog {

    public static String msg = "";
    /**
     * Single instance, created lazily by getInstance on first use.
     */
    private static TopSuspensionDialog debugDialog;

    /**
     * Non-null exactly while polling is scheduled; isShow relies on this.
     */
    private Timer timer;

    private WindowManager wm;
    private LinearLayout linearLayout;
    private TextView tvNum;
    /**
     * Prevents adding the view twice; hideFloatView clears it so the overlay can be created again.
     */
    private boolean isCreate = false;

    private WindowManager.LayoutParams params;

    public static void showDebugDialog(){
    }

    public static void hideDebugDialog(){
    }

    /**
     * True between initTimer and stopTimer. Calling it creates the singleton if it does not exist
     * yet.
     */
    public static boolean isShow() {
        return getInstance().timer != null;
    }

    private static TopSuspensionDialog getInstance(){
        if(debugDialog == null)
            debugDialog = new TopSuspensionDialog();
        return debugDialog;
    }

    private void createFloatView(){
        // Log levels are compared by enum order, so the overlay is built only at LogLevelDebug or
        // a level declared before it.
        if (isCreate || Logger.LOG_LEVEL.ordinal() > LogLevel.LogLevelDebug.ordinal()) {
            return;
        }
        isCreate = true;
        linearLayout = (LinearLayout) LayoutInflater.from(Up366Application.getGlobalContext()).inflate(R.layout.top_circle_dialog_layout, null);
        tvNum = (TextView) linearLayout.findViewById(R.id.top_circle_dialog_num);
        // Starts hidden; refreshMemInfo makes it visible once the count is nonzero.
        ViewUtil.gone(linearLayout);

        wm = (WindowManager)Up366Application.getGlobalContext().getSystemService("window");

        params = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT places the window above other applications, which needs the overlay
        // permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the 50dp square reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input away from it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = DPUtils.dp2px(50f);
        params.height = DPUtils.dp2px(50f);
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            // first* holds the down point for tap detection; param* holds the window position at
            // the moment of the down event.
            private int firstX, firstY;
            private int lastX, lastY;
            private int paramX, paramY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        firstX = (int) event.getRawX();
                        firstY = (int) event.getRawY();
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        paramX = params.x;
                        paramY = params.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // lastX/lastY are set only on down, so dx is the total drag rather than a
                        // per-event step. Example: down at rawX 100 with params.x 20, then a move
                        // to rawX 130, gives params.x 50.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        params.x = paramX + dx;
                        params.y = paramY + dy;
                        wm.updateViewLayout(linearLayout, params);
                        break;
                    case MotionEvent.ACTION_UP:
                        int dxUp = (int) event.getRawX() - firstX;
                        int dyUp = (int) event.getRawY() - firstY;

                        // Saved on every release, taps included, and read back when the overlay is
                        // next created.
                        PreferenceUtils.putInt("TopSuspensionDialog_X", params.x);
                        PreferenceUtils.putInt("TopSuspensionDialog_Y", params.y);

                        // 移动距离很小时视为点击
                        if (Math.abs(dxUp)<10 && Math.abs(dyUp)<10) {
                            if (!NetworkStatus.isConnected()) {
                                ToastUtils.showToastMessage("请联网上传...");
                            } else {
                                // upNum holds the last nonzero count stored by refreshMemInfo.
                                ToastUtils.showToastMessage("还有"+upNum+"条作答数据未上传");
                            }
                        }
                        break;
                }
                // Consuming every event is what makes the view keep receiving the MOVE and UP
                // events of the gesture.
                return true;
            }
        });

        // Defaults to 0,0 on first run. The position is set before addView so the first layout
        // already uses it.
        params.x = PreferenceUtils.getInt("TopSuspensionDialog_X", 0);
        params.y = PreferenceUtils.getInt("TopSuspensionDialog_Y", 0);

        wm.addView(linearLayout, params);

        // Polling starts only after the view exists, because every refresh touches linearLayout
        // and tvNum.
        initTimer();
    }


    private void hideFloatView(){
        stopTimer();
        if(linearLayout != null && wm != null) {
            wm.removeView(linearLayout);
            // Cleared so that a later createFloatView fetches the WindowManager again.
            wm = null;
        }
        isCreate = false;
    }

    int upNum = 0;
    private void refreshMemInfo() {
        // The count is read off the main thread, and the views are updated only through the main
        // executor.
        DbTask.handle(new DbTask.DBHandler<Integer, Void>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return ContextMgr.getService(ILogMgr.class).getTasksNum();
            }

            @Override
            protected void onPostExecute(final Integer num) {
                super.onPostExecute(num);
                TaskUtils.getMainExecutor().post(new Task() {
                    @Override
                    public void run() throws Exception {
                        // A zero count only hides the view, so upNum keeps its previous nonzero
                        // value.
                        if ((int) num == 0) {
                            ViewUtil.gone(linearLayout);
                        } else {
                            ViewUtil.visible(linearLayout);
                            upNum = (int) num;
                            tvNum.setText("" + String.valueOf(num));
                        }
                    }
                });
            }
        });
    }


    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initTimer() {
        // Cancelling first means repeated calls never leave two timers polling.
        stopTimer();
        timer = new Timer();
        // The first refresh runs after 300 ms and then every 5000 ms on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshMemInfo();
            }
        }, 300, 5000);
    }
}
