/*
 * Binds TestMenu items from the inherited datas list to rows with a title and a subtitle. Those
 * two text views are cached in a ViewHolder tag so that recycled rows skip the lookups.
 */
package com.up366.ismart.exercise.ui.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;

public class TestMenuAdapter extends CommonAdpter<TestMenu> {

	public TestMenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.is_exercise_test_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titleview = (TextView) convertView.findViewById(R.id.is_ex_test_title);
			viewHolder.subtitleview = (TextView) convertView.findViewById(R.id.is_ex_test_subtitle);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// The item is read after the holder is resolved, so fresh and recycled rows both get the
		// texts for the current position.
		TestMenu testMenu = datas.get(position);
		viewHolder.titleview.setText(testMenu.getTitle());
		viewHolder.subtitleview.setText(testMenu.getSubTitle());

		return convertView;
	}

	class ViewHolder {
		public TextView titleview;
		public TextView subtitleview;
	}
}
