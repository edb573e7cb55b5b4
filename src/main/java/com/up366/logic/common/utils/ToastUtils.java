/*
 * Shows short toast messages from any thread; off the main thread the display is posted there
 * through TaskUtils. One static Toast is created on first use with the context from GB and then
 * reused, with its text replaced each time, so repeated messages update a single toast. The string
 * and resource-id paths share it.
 */
package com.up366.logic.common.utils;

import android.widget.Toast;

import com.up366.common.global.GB;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

public class ToastUtils {

	/**
	 * Only touched from the main thread, since both showToastMessage overloads route the display
	 * there.
	 */
	private static Toast t = null;

	public static void showToastMessage(final String msg) {
		if (TaskUtils.isMainThread()) {
			showMes(msg);
		} else {
			TaskUtils.postMainTask(new Task() {
				@Override
				public void run() throws Exception {
					showMes(msg);
				}
			});
		}
	}

	private static void showMes(String msg) {
		if (t == null) {
			t = Toast.makeText(GB.getCallBack().getContext(), msg, Toast.LENGTH_SHORT);
		}
		t.setText(msg);
		t.show();
	}

	private static void showMes(int resId) {
		if (t == null) {
			t = Toast.makeText(GB.getCallBack().getContext(), resId, Toast.LENGTH_SHORT);
		}
		t.setText(resId);
		t.show();
	}

	public static void showToastMessage(final int resId) {
		if (TaskUtils.isMainThread()) {
			showMes(resId);
		} else {
			TaskUtils.postMainTask(new Task() {
				@Override
				public void run() throws Exception {
					showMes(resId);
				}
			});
		}
	}

}
