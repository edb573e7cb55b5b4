package com.up366.mobile.course.detail.count.detail.time;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlBookTimeDetail;
import com.up366.mobile.R;

/**
 * List adapter for learning-time entries, one row per UrlBookTimeDetail.
 */
public class TimeListAdapter extends RecyclerCommonAdpter<UrlBookTimeDetail> {

	public TimeListAdapter(Context context) {
		super(context, R.layout.is_course_detail_time_list_item);
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
		return new Holder(view);
	}

	@Override
	public void viewBindData(RecyclerView.ViewHolder holder_, UrlBookTimeDetail timeInfo, int position) {
		Holder holder = (Holder) holder_;
		holder.dateTime.setText(timeInfo.getName());
		// The value is shown as minutes with a leading plus, e.g. 15 becomes "+15分钟".
		holder.time.setText("+" + timeInfo.getValue() + "分钟");
	}

	class Holder extends RecyclerCommonAdpter.BaseViewHolder {
		@ViewInject(R.id.icdtli_datetime)
		TextView dateTime;
		@ViewInject(R.id.icdtli_time)
		TextView time;

		public Holder(View v) {
			super(v);
		}
	}

}
