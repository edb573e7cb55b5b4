/*
 * Binds the short list of VCourseInfo rows that HeadViewHolder shows, and keeps those rows current
 * from event-bus events. getView inflates or reuses a row, records its ViewHolder in ctrlMap under
 * the course's uclassId, and initShowLayout draws the purchase label, download progress or watch
 * progress. The download, delete and purchase callbacks find a row in ctrlMap and redraw only that
 * row, so a course must have been bound through getView before its updates can show. A course
 * named HeadViewHolder.BLANK_NAME is drawn as a placeholder.
 */
package com.up366.mobile.vcourse.select.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.logic.common.event_bus.BuyCourseSuccess;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseAdapter extends BaseAdapter {
	/**
	 * Holder last bound for each uclassId; a reused view can stay here under an older id, so each
	 * lookup re-checks the holder's current course.
	 */
	private final Map<String, ViewHolder> ctrlMap = new HashMap<>();
	private List<VCourseInfo> courseList = new ArrayList<>();
	private final Context context;
	
	public CourseAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static class ViewHolder{
		public VCourseInfo courseInfo;
		public ViewHolder(View view){
			// Fills the @ViewInject fields from the row view by resource id, so the view must come
			// from the row layout.
			ViewUtils.inject(this, view);
		}
		@ViewInject(R.id.course_name)TextView courseName;
		@ViewInject(R.id.course_play)View course_play;
		@ViewInject(R.id.progress)ProgressBar progressBar;
		@ViewInject(R.id.watch_status)TextView watchStatus;
		//分隔虚线
		@ViewInject(R.id.dotline)View dotline;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.course_my_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		VCourseInfo courseInfo = this.courseList.get(position);
		holder.courseInfo = courseInfo;
		String className = courseInfo.getClassName();
		// The placeholder hides the play area and divider and clears the status text, so no
		// purchase or download state is drawn for it.
		if(HeadViewHolder.BLANK_NAME.equals(className)){
			holder.dotline.setVisibility(View.INVISIBLE);
			holder.course_play.setVisibility(View.INVISIBLE);
			holder.watchStatus.setText("");
		}else{
			holder.course_play.setVisibility(View.VISIBLE);
			holder.dotline.setVisibility(View.VISIBLE);
			initShowLayout(holder, courseInfo);
		}
		holder.courseName.setText(className);
		this.ctrlMap.put(courseInfo.getUclassId(), holder);
		return convertView;
	}
	
	/**
	 * Hides both the status text and the progress bar first, then shows the one the state calls
	 * for, so a reused row never shows both; the label is written back into courseInfo before it
	 * is displayed.
	 */
	private void initShowLayout(ViewHolder holder, VCourseInfo courseInfo){
		holder.progressBar.setProgress(courseInfo.getDownPecent());
		holder.watchStatus.setVisibility(View.INVISIBLE);
		holder.progressBar.setVisibility(View.INVISIBLE);
		if (courseInfo.getHasBuy() != 1) {
			if (courseInfo.getPrice() == 0) {
				courseInfo.setBtnName("免费");
			}else{
				courseInfo.setBtnName("查看");
			}
		} else {
			courseInfo.setBtnName("下载");
		}
		holder.watchStatus.setText(courseInfo.getBtnName());
		// States -1 and 0 show the label, 1 and 2 the progress bar, and 4 the watch progress; any
		// other state throws.
		switch (courseInfo.getDownState()) {
		case -1:
		case 0:
			holder.watchStatus.setVisibility(View.VISIBLE);
			break;
		case 1:
		case 2:
			holder.progressBar.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.watchStatus.setVisibility(View.VISIBLE);
			long progress = courseInfo.getWatchProgress();
			// A value of 0 shows no_watch, a negative value watch_over, and a positive one the
			// position formatted by TimeUtils.
			if(progress == 0){
				holder.watchStatus.setText(R.string.no_watch);
			}else{
				if(progress < 0){
					holder.watchStatus.setText(R.string.watch_over);
				} else {
					holder.watchStatus.setText("观看至" + TimeUtils.getTimeStringByMill(progress));
				}
			}
			break;
		default:
			throw new IllegalStateException("error down state! stat:"+courseInfo.getDownState());
		}
	}
	
	public List<VCourseInfo> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<VCourseInfo> courseList) {
		this.courseList = courseList;
		notifyDataSetChanged();
	}

	/**
	 * Copies state and percent onto the bound course and redraws the row; state -1 also toasts the
	 * quoted course name followed by the download's info text.
	 */
	private void notifyDownProgress(DownloadInfo info){
		ViewHolder item = this.ctrlMap.get(info.getKey());
		if(item != null){
			if(info.getKey().equals(item.courseInfo.getUclassId())){
				item.courseInfo.setDownState(info.getState());
				item.courseInfo.setDownPecent(info.getDownPercent());
				if (item.courseInfo.getDownState() == -1) {
					ToastUtils.showToastMessage("\"" + item.courseInfo.getClassName() + "\"" + info.getInfo());
				}
				initShowLayout(item, item.courseInfo);
			}
		}
	}
	
	/**
	 * Only the download state is copied here; the stored percent stays as it was.
	 */
	public void notifyDeleteCourse(VCourseInfo info){
		ViewHolder item = this.ctrlMap.get(info.getUclassId());
		if(item != null){
			if(info.getUclassId().equals(item.courseInfo.getUclassId())){
				item.courseInfo.setDownState(info.getDownState());
				initShowLayout(item, item.courseInfo);
			}
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(DownloadEvent downloadEvent){
		if(downloadEvent.getDownloadInfo().getDowntype() == 0){
			notifyDownProgress(downloadEvent.getDownloadInfo());
		}
	}
	
	//购买成功
	@SuppressWarnings("unused")
	public void onEventMainThread(BuyCourseSuccess e){
		VCourseInfo info = e.getCourseInfo();
		ViewHolder holder = this.ctrlMap.get(info.getUclassId());
		if(holder != null){
			if(info.getUclassId().equals(holder.courseInfo.getUclassId())){
				// The purchased course replaces the holder's object, so later redraws of this row
				// use its hasBuy and price.
				holder.courseInfo = info;
				initShowLayout(holder, info);
			}
		}
	}
}
