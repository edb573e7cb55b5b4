/*
 * Shows a short-lived tip dialog with no buttons over the current activity, then closes it from a
 * delayed main-thread task.
 */
package com.up366.mobile.common.dialog;

import android.view.View;

import com.up366.common.global.GB;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;

public class DialogTip {
	/**
	 * 显示提示弹框，供使用处调用
	 * @param message 提示信息
	 */
	public static void showDialog(String message) {
		showDialog(GB.getCallBack().getCurrentActivity().getResources().getString(R.string.tip_common_tip), message);
	}

	/**
	 * 显示提示弹框，供使用处调用
	 * @param title 标题
	 * @param message 提示信息
	 */
	public static void showDialog(String title, String message) {
		// The default display time is 2000 ms before the dialog closes itself.
		showDialog(title, message, 2000);
	}

	/**
	 * 显示提示弹框，供使用处调用
	 * @param title 标题
	 * @param message 提示信息
	 * @param time 自动关闭前的显示时长（毫秒）
	 */
	public static void showDialog(String title, String message, long time){
		final BaseDialog dialog = new BaseDialog(GB.getCallBack().getCurrentActivity());
		// Hides the button row and the line above it, so the tip can only be closed by the timer
		// or by other dismissal.
		dialog.defaultCreate()
				.setText(R.id.dialog_common_msg, message)
				.setText(R.id.dialog_common_title, title)
				.setVisible(new int[]{R.id.dialog_btn_layout,R.id.dialog_msg_btn_line}, View.GONE)
				.showIfNot();
		TaskUtils.postMainTaskDelay(time, new Task() {
			@Override
			public void run() throws Exception {
				// The dialog may already have been closed by the time the task runs, so it is
				// dismissed only while it is still showing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
}
