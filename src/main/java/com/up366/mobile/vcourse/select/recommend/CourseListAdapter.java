/*
 * Binds the recommended course rows: tag, name, teacher, difficulty, like count and a
 * play-or-download control for each VCourseInfo. getView fills a CourseItem per row and records it
 * in ctrlMap under the uclassId; the download, like and purchase callbacks use that map to redraw
 * just the affected row. Liked courses arrive as one string from IVCourseMgr, reloaded when the
 * list is set and on each like event.
 */
package com.up366.mobile.vcourse.select.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.BuyCourseSuccess;
import com.up366.logic.common.event_bus.LikeCourse;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.vcourse.select.SelectCourseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程列表的适配器
 */
public class CourseListAdapter extends BaseAdapter {
	/**
	 * Holder last bound for each uclassId; callbacks confirm the holder still shows that id
	 * because reused views keep their old entries.
	 */
	private final Map<String, CourseItem> ctrlMap = new HashMap<>();
	private LayoutInflater inflater = null;
	private List<VCourseInfo> courseList;
	/**
	 * Liked uclassIds as one string from IVCourseMgr; "-1" is the fallback used when it is empty
	 * or null.
	 */
	private String linkeList = "-1";
	private Drawable sel;
	private Drawable nor;
	private final Resources resources;
	
	
	public CourseListAdapter() {
		this.courseList = new ArrayList<VCourseInfo>();
		// Inflater and resources come from the application context, so no Activity is needed to
		// build the adapter.
		inflater = (LayoutInflater) Up366Application.getGlobalContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resources = Up366Application.getGlobalContext().getResources();
		initLikeList();
		// setCompoundDrawables draws nothing unless bounds are set, so both like icons get bounds
		// equal to their minimum size once here and are shared by all rows.
		sel = resources.getDrawable(R.drawable.zan_sel);
		sel.setBounds(0, 0, sel.getMinimumWidth(), sel.getMinimumHeight());
		nor = resources.getDrawable(R.drawable.zan);
		nor.setBounds(0, 0, nor.getMinimumWidth(), nor.getMinimumHeight());
	}
	
	/**
	 * If the service throws, the error is only logged and the previous liked string stays, which
	 * is "-1" on first use.
	 */
	private void initLikeList(){
		try{
			this.linkeList = ContextMgr.getService(IVCourseMgr.class).getMyLikedList();
		}catch(Exception e){
			Logger.debug("error : " + e.getMessage());
		}
	}
	

	@Override
	public int getCount() {
		return this.courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.courseList.get(position);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseItem courseItem = null;
		if (convertView == null) {
			courseItem = new CourseItem();
			convertView = inflater.inflate(R.layout.course_ads_list_item, null);
			courseItem.knowledgeTag = (TextView) convertView.findViewById(R.id.course_item_subject_tag);
			courseItem.courseName = (TextView) convertView.findViewById(R.id.course_item_course_name);
			courseItem.teacherName = (TextView) convertView.findViewById(R.id.course_item_course_tecther_name);
			courseItem.recommer = (TextView) convertView.findViewById(R.id.course_item_course_tuijian);
			courseItem.leavel = (TextView) convertView.findViewById(R.id.course_item_level);
			courseItem.control = (FrameLayout) convertView.findViewById(R.id.course_item_ctrl);
			if(position >= courseList.size()){
				return null;
			}
			courseItem.courseInfo = this.courseList.get(position);
			convertView.setTag(courseItem);
		}else{
			courseItem = (CourseItem) convertView.getTag();
			// A reused row keeps its old course when the position is out of range.
			if(position < courseList.size()){
				courseItem.courseInfo = this.courseList.get(position);
			}
		}
		VCourseInfo info = courseItem.courseInfo;
		// Tag text depends on SelectCourseFragment's static subject and tag data and stays blank
		// until that is available.
		if (SelectCourseFragment.getSubjectAndTags() != null) {
			String tagtext = SelectCourseFragment.getSubjectAndTags().getTagNameByCourse(info);
			courseItem.knowledgeTag.setText(tagtext);
		} else {
			courseItem.knowledgeTag.setText("");
		}
		// 列表课程名字
		courseItem.courseName.setText(info.getClassName());
		// 教师姓名
		courseItem.teacherName.setText("讲师 : " + info.getTeacherName());
		// 难易程度
		setLevelText(info.getDiffLevel(), courseItem.leavel);
		courseItem.courseInfo = info;
		showdianzan(courseItem.recommer, info);
		initCtrlLayout(courseItem, info);
		// Registering the row lets download, like and purchase events redraw it later.
		ctrlMap.put(info.getUclassId(), courseItem);
		return convertView;
	}
	
	private void showdianzan(TextView textView, VCourseInfo info){
		if(StringUtils.isEmptyOrNull(linkeList)){
			linkeList = "-1";
		}
		// Membership is tested with String.contains against the whole liked string.
		if(linkeList.contains(info.getUclassId())){
			textView.setCompoundDrawables(sel, null, null, null);
		}else{
			textView.setCompoundDrawables(nor, null, null, null);
		}
		textView.setText(String.valueOf(info.getLikedCount()));
	}
	
	/**
	 * The label chosen from purchase and price is written back into info, then the download state
	 * picks between it and the progress bar; the progress value is set even while the bar is
	 * hidden, so it is current once shown.
	 */
	private void initCtrlLayout(CourseItem courseItem, VCourseInfo info){
		// 显示下载进度条先判断课程现在处于哪一种状态，再根据状态进行展示
		ProgressBar progressBar = (ProgressBar) courseItem.control.findViewById(R.id.progress);
		TextView play = (TextView) courseItem.control.findViewById(R.id.btn_play);
		progressBar.setProgress(info.getDownPecent());
		play.setVisibility(View.INVISIBLE);
		if (info.getHasBuy() != 1) { // 没有购买
			if (info.getPrice() == 0) { // 免费课程
				info.setBtnName("免费");
			}else{
				info.setBtnName("查看");
			}
		} else { // 已购买的课程显示下载
			info.setBtnName("下载");
		}
		play.setText(info.getBtnName());
		progressBar.setVisibility(View.INVISIBLE);
		// States -1 and 0 show the label and 1 and 2 the progress bar; 4 sets the label to "播放"
		// and falls through to default, which shows the button, as it does for any other state.
		switch (info.getDownState()) {
		case -1:
		case 0:
			play.setVisibility(View.VISIBLE);
			break;
		case 1:
		case 2:
			progressBar.setVisibility(View.VISIBLE);
			break;
		case 4:
			play.setText("播放");
		default:
			play.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void setLevelText(int hardLevel, TextView leavel) {
		// 1为难，3为易，其余为中等
		switch (hardLevel) {
		case 1:
			leavel.setText(resources.getText(R.string.vcourse_hard));
			leavel.setBackgroundResource(R.drawable.gse);
			break;
		case 3:
			leavel.setText(resources.getText(R.string.vcourse_easy));
			leavel.setBackgroundResource(R.drawable.lvs);
			break;
		default:
			leavel.setText(resources.getText(R.string.vcourse_mid));
			leavel.setBackgroundResource(R.drawable.hse);
			break;
		}
	}

	public List<VCourseInfo> getCourseList() {
		return courseList;
	}

	/**
	 * Reloading the liked string before notifying lets the rebinding rows show current likes.
	 */
	public void setCourseList(List<VCourseInfo> courseList) {
		this.courseList = courseList;
		this.linkeList = ContextMgr.getService(IVCourseMgr.class).getMyLikedList();
		notifyDataSetChanged();
	}
	
	/**
	 * A state of -1 after the copy also shows a toast with the quoted course name and the
	 * download's info text.
	 */
	private void notifyDownProgress(DownloadInfo info){
		CourseItem item = this.ctrlMap.get(info.getKey());
		if(item != null){
			if(info.getKey().equals(item.courseInfo.getUclassId())){
				item.courseInfo.setDownState(info.getState());
				item.courseInfo.setDownPecent(info.getDownPercent());
				if (item.courseInfo.getDownState() == -1) {
					ToastUtils.showToastMessage("\"" + item.courseInfo.getClassName() + "\"" + info.getInfo());
				}
				initCtrlLayout(item, item.courseInfo);
			}
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(DownloadEvent downloadEvent){
		// Only download events of type 0 are handled here.
		if(downloadEvent.getDownloadInfo().getDowntype() == 0){
			notifyDownProgress(downloadEvent.getDownloadInfo());
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(LikeCourse likeCourse) {
		// The liked string is reloaded first so showdianzan picks the filled or plain icon from
		// the state after the like; the count is taken from the event's course.
		initLikeList();
		VCourseInfo info = likeCourse.getInfo();
		CourseItem item = this.ctrlMap.get(info.getUclassId());
		if(item != null){
			if(info.getUclassId().equals(item.courseInfo.getUclassId())){
				item.courseInfo.setLikedCount(info.getLikedCount());
				showdianzan(item.recommer, info);
			}
		}
	}
	
	//购买成功
	@SuppressWarnings("unused")
	public void onEventMainThread(BuyCourseSuccess e){
		VCourseInfo info = e.getCourseInfo();
		CourseItem item = this.ctrlMap.get(info.getUclassId());
		if(item != null){
			if(info.getUclassId().equals(item.courseInfo.getUclassId())){
				// The purchased course replaces the row's object, so its hasBuy and price drive
				// the label from now on.
				item.courseInfo = info;
				initCtrlLayout(item, info);
			}
		}
	}
}
