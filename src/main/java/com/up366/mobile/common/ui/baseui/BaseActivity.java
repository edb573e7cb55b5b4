/*
 * Base for plain activities that gives subclasses one lazily created progress dialog, toast and
 * alert helpers, and view-visibility shortcuts. It also forwards onResume and permission results
 * to PermissionUtils, so requests started through PermissionUtils can complete.
 */
package com.up366.mobile.common.ui.baseui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.up366.common.utils.NetworkStatus;
import com.up366.mobile.R;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.mobile.common.utils.PermissionUtils;

public abstract class BaseActivity extends Activity {

	/**
	 * Created on first use by initDefaultProgressDialog and then reused, so each activity has at
	 * most one.
	 */
	protected ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The dialog cannot be cancelled with the back key and has only a Yes button. The caller adds
	 * any other buttons and calls show().
	 */
	protected AlertDialog.Builder createDialog(String msg,
			DialogInterface.OnClickListener yesListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton(R.string.alert_yes, yesListener);
		return builder;
	}

	protected void showToastMessage(String msg) {
		ToastUtils.showToastMessage(msg);
	}

	protected void showToastMessage(int resId) {
		ToastUtils.showToastMessage(resId);
	}

	/**
	 * Does nothing when no dialog exists yet or when it is not showing.
	 */
	protected void dismissProgressDilog() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}

	}

	/**
	 * Public alias of dismissProgressDilog, with the same effect.
	 */
	public void dismissProgressDialog() {
		dismissProgressDilog();
	}

	/**
	 * A permission request started through PermissionUtils is checked again when the user comes
	 * back (e.g. from the settings page).
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PermissionUtils.onResume();
	}

	/**
	 * Hands the answer of a PermissionUtils request back to it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void showProgressDialog() {
		initDefaultProgressDialog();
		if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}
	}

	public void showProgressDialog(String message) {
		// Initialising first ensures the dialog exists before its message is set. The later call
		// finds it non-null, so the new message is kept.
		initDefaultProgressDialog();
		this.progressDialog.setMessage(message);
		showProgressDialog();
	}

	/**
	 * The default message is applied only when the dialog is created, so a message set through
	 * showProgressDialog(String) stays for later plain calls.
	 */
	protected void initDefaultProgressDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setMessage("请等待...");
		}
	}

	protected void showNoNetworkToast() {
		showToastMessage(R.string.no_network_prompt);
	}

	protected void showNoLoginToast() {
		showToastMessage(R.string.no_login_tip);
	}
	
	
	/**
	 * 判断网络是否连接
	 * @return true 没有连接
	 */
	protected boolean isNetworkDisconnected(){
		return !NetworkStatus.isConnected();
	}
	
	
	protected void visible(View... views){
		for(View v : views){
			v.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * INVISIBLE keeps the views' layout space, whereas gone() releases it.
	 */
	protected void invisible(View... views){
		for(View v : views){
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void gone(View... views){
		for(View v : views){
			v.setVisibility(View.GONE);
		}
	}
}
