/*
 * List adapter for current homework. setDatas rebuilds the list with date sections: whenever an
 * item's creation date (MM月dd日) differs from the previous item's, a placeholder Homework with id
 * "TIME" and that date as its name is inserted. getView draws placeholders as date headers and
 * real items with name, remaining or overdue time, and download state. DownloadEvent updates of
 * type 7 are copied onto the homework with the matching id, then the list is redrawn.
 */
package com.up366.ismart.course.ui.detail.homework.current;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.homework.db.homework.Homework;
import com.up366.ismart.homework.logic.utils.HwTimeUtils;
import com.up366.ismart.market.ui.views.LoadProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前课程的作业列表
 */
public class HwCurrentListAdpter extends CommonAdpter<Homework> {

	public HwCurrentListAdpter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.is_course_hw_list_item, null);
			holder = new ViewHolder(view);
			((LinearLayout) view).setPadding(DPUtils.dp2px(3), 0, DPUtils.dp2px(3), 0);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A recycled row may have been either a header or an item, so all optional parts are
		// hidden before one kind is shown.
		holder.chwcontainer.setVisibility(View.GONE);
		holder.listtime.setVisibility(View.GONE);
		holder.imgicon.setVisibility(View.GONE);
		int topM = 0;
		Homework homework = datas.get(position);
		if ("TIME".equals(homework.getHomeworkId())) {
			holder.listtime.setText(homework.getHomeworkName());
			holder.listtime.setVisibility(View.VISIBLE);
			holder.imgicon.setVisibility(View.VISIBLE);
			// Only a header at position 0 gets a 10 dp top margin. The margin is set on every call
			// so recycled rows fall back to 0.
			if (position == 0) {
				topM = DPUtils.dp2px(10);
			}
		} else {
			holder.chwcontainer.setVisibility(View.VISIBLE);
			holder.tvname.setText(homework.getHomeworkName());
			holder.tvleve.setText(getOutdate(homework));
			initDownloadStatus(holder, homework);
		}
		((FrameLayout.LayoutParams) holder.topline.getLayoutParams()).topMargin = topM;
		return view;
	}

	@Override
	public void setDatas(List<Homework> datas) {
		// Every list passes through getSortList, so null or empty input becomes an empty list.
		super.setDatas(getSortList(datas));
	}

	private void initDownloadStatus(ViewHolder holder, Homework bean) {
		// The three indicators are hidden first; a state outside the listed cases shows none of
		// them.
		holder.tvdown.setVisibility(View.GONE);
		holder.pvdownload.setVisibility(View.GONE);
		holder.ivloaded.setVisibility(View.GONE);
		int downState = bean.getDownstate();
		switch (downState) {
		case 4:
			holder.ivloaded.setVisibility(View.VISIBLE);
			break;
		case 0:
		case -1:
			holder.tvdown.setVisibility(View.VISIBLE);
			holder.tvdown.setText("下载");
			break;
		case 1:
			holder.tvdown.setVisibility(View.VISIBLE);
			holder.tvdown.setText("等待");
			break;
		case 2:
			holder.pvdownload.setVisibility(View.VISIBLE);
			holder.pvdownload.setProgress(bean.getDownPercent());
			break;
		case 3:
			holder.tvdown.setVisibility(View.VISIBLE);
			holder.tvdown.setText(bean.getUnzipPercent() + "%");
			break;
		}
	}

	private String getOutdate(Homework homework) {
		long diff = HwTimeUtils.judgeIfOutDate(homework);
		String s;
		// A null end time shows "无期限" whatever diff holds; otherwise a negative diff means
		// overdue.
		if (homework.getEndTime() == null) {
			s = "无期限";
		} else {
			String oldTime = StringUtils.getTimetoString(Math.abs(diff));
			// Keeps text only up to and including "天". For example, a text like "2天3小时" becomes
			// "2天" and is shown as "剩余2天".
			if (oldTime.contains("天"))
				oldTime = oldTime.substring(0, oldTime.indexOf("天") + 1);
			s = (diff < 0 ? "过期" : "剩余") + oldTime;
		}
		return s;
	}

	private List<Homework> getSortList(List<Homework> homeworks) {
		List<Homework> homeworkList = new ArrayList<Homework>();
		if(homeworks != null && homeworks.size() != 0) {
			String homeTime = "";
			// Compares only with the previous item, so input order decides sections. Dates A, A, B
			// give [A, h1, h2, B, h3], and A, B, A give three headers.
			for (Homework h : homeworks) {
				String addTime = getAddTime(h);
				if (homeTime.equals(addTime)) {
					homeworkList.add(h);
				} else {
					homeTime = addTime;
					Homework home = new Homework();
					home.setHomeworkName(addTime);
					home.setHomeworkId("TIME");
					homeworkList.add(home);
					homeworkList.add(h);
				}
			}
		}
		return homeworkList;
	}

	private String getAddTime(Homework homework) {
		return TimeUtils.getTimeStringByMill(homework.getCreateTime(), "MM月dd日");
	}

	class ViewHolder {
		@ViewInject(R.id.is_chw_container)
		LinearLayout chwcontainer;
		@ViewInject(R.id.is_chw_list_time)
		TextView listtime;
		@ViewInject(R.id.is_chw_img_icon)
		ImageView imgicon;
		@ViewInject(R.id.is_chw_tv_name)
		TextView tvname;
		@ViewInject(R.id.is_chw_tv_leve)
		TextView tvleve;
		@ViewInject(R.id.is_chw_pv_download)
		LoadProgressView pvdownload;
		@ViewInject(R.id.is_chw_tv_down)
		TextView tvdown;
		@ViewInject(R.id.is_chw_iv_loaded)
		ImageView ivloaded;
		@ViewInject(R.id.is_chw_top_line)
		View topline;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	public void onEventMainThread(DownloadEvent e) {
		Logger.debug("-----------" + e.getDownloadInfo().getDowntype() + "  id " + e.getDownloadInfo().getKey());
		// Only downtype 7 is handled. The event key is matched against homework ids, date
		// placeholders carry "TIME", and the loop stops at the first match.
		if (e.getDownloadInfo().getDowntype() == 7) {
			DownloadInfo info = e.getDownloadInfo();
			for (Homework hw : datas) {
				if (info.getKey().equals(hw.getHomeworkId())) {
					hw.setDownstate(info.getState());
					hw.setDownPercent(info.getDownPercent());
					hw.setUnzipPercent(info.getCompressPercent());
					hw.setFileSize(info.getTotal());
					hw.setDownFileSize(info.getCurrent());
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

}
