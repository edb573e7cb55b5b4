/*
 * Shows short toasts from any thread. On the main thread it shows them directly; on any other
 * thread it posts the work there through TaskUtils. One Toast is kept in a static field, created
 * on first use and then reused, with setText replacing its message. A new message therefore
 * updates the toast already on screen instead of queuing another.
 */
package com.up366.ismart.common.utils;

import android.widget.Toast;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.ismart.Up366Application;

public class ToastUtils {

    /**
     * Read and written only by showMes, which the public methods always run on the main thread.
     */
    private static Toast toast = null;

    public static void showToastMessage(final String msg) {
        if (TaskUtils.isMainThread()) {
            showMes(msg);
            return;
        }
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                showMes(msg);
            }
        });
    }

    private static void showMes(String msg) {

        if (toast == null) {
            toast = Toast.makeText(Up366Application.getGlobalContext(), msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    private static void showMes(int resId) {

        if (toast == null) {
            toast = Toast.makeText(Up366Application.getGlobalContext(), resId, Toast.LENGTH_SHORT);
        }
        toast.setText(resId);
        toast.show();
    }


    public static void showToastMessage(final int resId) {
        if (TaskUtils.isMainThread()) {
            showMes(resId);
            return;
        }
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                showMes(resId);
            }
        });
    }
}
