/*
 * Renders each UrlBookTimeDetail as one row: its name in the date field and its value as minutes
 * gained. Rows are recycled through a Holder kept as the view's tag.
 */
package com.up366.mobile.course.detail.count.detail.time;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.view.CommonAdpter;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlBookTimeDetail;
import com.up366.mobile.R;

public class TimeListAdapter extends CommonAdpter<UrlBookTimeDetail> {

	public TimeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UrlBookTimeDetail timeInfo = datas.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.is_course_detail_time_list_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.dateTime.setText(timeInfo.getName());
		// A value of 15 shows as "+15分钟".
		holder.time.setText("+" + timeInfo.getValue() + "分钟");
		return convertView;
	}

	class Holder {
		@ViewInject(R.id.icdtli_datetime)
		TextView dateTime;
		@ViewInject(R.id.icdtli_time)
		TextView time;

		/**
		 * Binds the annotated TextView fields from the row view.
		 */
		public Holder(View v) {
			ViewUtils.inject(this, v);
		}
	}

}
