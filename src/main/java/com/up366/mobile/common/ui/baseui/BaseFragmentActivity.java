/*
 * Base for support-library activities, offering the same progress dialog, toast, alert and
 * visibility helpers as the plain activity base, plus enable/disable through ViewUtil. It forwards
 * resume and permission results to PermissionUtils, and it exposes hasFinished so subclasses can
 * tell whether setup has passed onPostCreate.
 */
package com.up366.mobile.common.ui.baseui;

import com.up366.mobile.common.utils.ViewUtil;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.up366.mobile.R;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.mobile.common.utils.PermissionUtils;

public abstract class BaseFragmentActivity extends FragmentActivity {

	protected ProgressDialog progressDialog = null;

	/**
	 * Set once the activity's creation has finished.
	 */
	protected boolean hasFinished;

	/**
	 * onPostCreate runs after onStart and any onRestoreInstanceState, so the flag is still false
	 * during onCreate and onStart. This class only ever sets it to true.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		hasFinished = true;
	}

	/**
	 * Returns a builder that cannot be cancelled and has only a Yes button. Callers add further
	 * buttons and show it.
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

	protected void dismissProgressDilog() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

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

	/**
	 * Unlike the plain activity base, there is no overload that takes a message here. The dialog
	 * is made once with the default message and then reused.
	 */
	public void showProgressDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setMessage("请等待...");
		}
		if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}
	}
	
	
	
	protected void visible(View... views){
		for(View v : views){
			v.setVisibility(View.VISIBLE);
		}
	}
	
	protected void invisible(View... views){
		for(View v : views){
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * GONE removes the views from layout, while invisible() keeps their space.
	 */
	protected void gone(View... views){
		for(View v : views){
			v.setVisibility(View.GONE);
		}
	}
	
	

	public void enable(View... views) {
		ViewUtil.enable(views);
	}

	public void disable(View... views) {
		ViewUtil.disable(views);
	}
}
