/*
 * Shows a list of strings in the platform's one-line list item, each row holding the string at its
 * position.
 */
package com.up366.mobile.mine.user.userinfo.alertgender;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.common.view.CommonAdpter;

/**
 * One text row per choice of SimpleSelectDialog.
 */
public class SelectAdapter extends CommonAdpter<String> {

	public SelectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a new one is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// The view is looked up on every call, so both new and recycled rows get their text set.
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		text.setText(datas.get(position));
		return convertView;
	}
}
