/*
 * Shows a list dialog whose items and title come from the fragment arguments, and reports the
 * tapped position to the hosting activity. onCreateDialog fills the list from the "genderList"
 * string array and sets the "genderTitle" title, onResume refreshes the list, and onClick casts
 * the activity to OnSimpleClickListener, so the host must implement that interface.
 */
package com.up366.mobile.mine.user.userinfo.alertgender;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

public class SimpleSelectDialog extends DialogFragment implements
		DialogInterface.OnClickListener {

	private SelectAdapter adapter;

	public SimpleSelectDialog() {
		super.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		adapter = new SelectAdapter(getActivity());
		Bundle bundle = getArguments();
		// Without arguments the dialog is created with neither items nor title, so no clicks can
		// arrive.
		if (bundle != null) {
			List<String> list = Arrays.asList(bundle.getStringArray("genderList"));
			adapter.setDatas(list);
			dialog.setAdapter(adapter, this);
			dialog.setTitle(bundle.getString("genderTitle"));
		}
		return dialog.create();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		OnSimpleClickListener listener = (OnSimpleClickListener)getActivity();
		listener.onSimpleSelect(which);
	}

	public interface OnSimpleClickListener {
		public void onSimpleSelect(int which);
	}
}
