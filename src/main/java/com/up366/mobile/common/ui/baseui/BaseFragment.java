/*
 * Fragment counterpart of the activity base classes: a reused progress dialog, toast and alert
 * helpers, visibility shortcuts, and enable/disable delegated to ViewUtil.
 */
package com.up366.mobile.common.ui.baseui;

import com.up366.mobile.common.utils.ViewUtil;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;

import com.up366.mobile.R;
import com.up366.logic.common.utils.ToastUtils;

public class BaseFragment extends Fragment {

	protected ProgressDialog progressDialog = null;

	protected AlertDialog.Builder createDialog(String msg,
			DialogInterface.OnClickListener yesListener) {
		// Built on getActivity(), so it must be called while the fragment is attached to an
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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

	/**
	 * Same effect as dismissProgressDilog. Unlike in the activity base classes, this method is
	 * protected here.
	 */
	protected void dismissProgressDialog() {
		dismissProgressDilog();
	}

	/**
	 * The dialog is built once with the host activity and then reused. Its default message is set
	 * only when it is created.
	 */
	protected void showProgressDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(getActivity());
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
