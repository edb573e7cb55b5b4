/*
 * Shows a one-time warning that storage space is low, then closes itself. A static flag stops a
 * second instance from showing another warning while one is open.
 */
package com.up366.mobile.common.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.up366.logic.common.utils.ToastUtils;

public class EmptyActivity extends Activity{

	private static boolean hasShow = false;
	private AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Another instance's dialog is still open, so this instance closes at once without
		// starting page tracking.
		if(hasShow){
			finish();
		} else {
			MobclickAgent.onPageStart(this.getClass().getSimpleName());
			// Builder.setOnDismissListener is available from API 17 on. Older versions get a toast
			// instead, and the activity ends right away.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				dialog = new AlertDialog.Builder(this)
						.setTitle("警告")
						.setMessage("存储卡剩余空间不足，请删除部分文件后再下载。")
						.setPositiveButton("确定", null)
						.setOnDismissListener(new DialogInterface.OnDismissListener(){
							@Override
							public void onDismiss(DialogInterface dialog) {
								hasShow = false;
								EmptyActivity.this.finish();
							}
						})
						.show();
				hasShow = true;
			} else {
				ToastUtils.showToastMessage("存储卡剩余空间不足，请删除部分文件后再下载。");
				hasShow = false;
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null){
			dialog.dismiss();
			hasShow = false;
		}
		// An instance that closed early because hasShow was true never started page tracking, so
		// it skips onPageEnd.
		if(! hasShow)
			MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
