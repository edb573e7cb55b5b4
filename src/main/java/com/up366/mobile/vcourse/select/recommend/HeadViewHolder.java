/*
 * Builds a view holder with a 16:9 rolling-picture area, a radio switch between own and collected
 * courses, and a short list of up to three of them drawn through a CourseAdapter. The constructor
 * binds views, filters recommendation ads, sizes and fills the picture area, calls
 * getRollingPictureFromWeb and loads the lists, then registers itself and its adapter on the event
 * bus; onDestroy must be called to unregister both. Login, logout, purchase and collect events
 * reload the lists from local storage, and a rolling-picture event refilters the ads.
 */
package com.up366.mobile.vcourse.select.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.DbTask;
import com.up366.common.utils.DeviceUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.CourseWebCollect;
import com.up366.logic.common.event_bus.CourseWebHasBuy;
import com.up366.logic.common.event_bus.RecommendRollingPic;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.homework.db.dictdata.SubjectVCInfo;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.bean.Recommend;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.widget.SpicalRadioGroup;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.market.bookshelf.sub.FlowPictureFragment;
import com.up366.mobile.vcourse.CourseUtils;
import com.up366.mobile.vcourse.select.RecommendFragment;
import com.up366.mobile.vcourse.select.recommend.myorfav.MyCourseOrFavActivity;
import com.up366.mobile.vcourse.select.scan.ScanQuestionActivity;

import java.util.ArrayList;
import java.util.List;

public class HeadViewHolder extends RecyclerCommonAdpter.BaseViewHolder<SubjectVCInfo>{
	/**
	 * Class name that marks the placeholder course shown when a list is empty; CourseAdapter
	 * checks it too.
	 */
	public static final String BLANK_NAME = "无";
	@ViewInject(R.id.my_couser_list)
	private LinearLayout course_layout;
	@ViewInject(R.id.course_ads_fragment_more_button)
	private View more_button;
	@ViewInject(R.id.course_fav_nav)
	private SpicalRadioGroup radioGroup;
	private CourseAdapter adapter;
	private IVCourseMgr courseMgr;
	@ViewInject(R.id.ismm_flow_pic)
	private FrameLayout picLayout;
	private float w_h = 16.0f/9.0f;
	private List<Recommend> rList;
	@ViewInject(R.id.my_or_fav)
	private View my_or_fav;

	public HeadViewHolder(View itemView, RecommendFragment fragment) {
		super(itemView);
		initView(itemView);
		initOnceData(); //添加一些不会改变的东西
		Point p = DeviceUtils.getScreenSize((Activity) itemView.getContext());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picLayout.getLayoutParams();
		// Height follows the screen width at 16:9: a width of 1080 pixels gives 1080 / 1.777… =
		// 607.5, stored as 607.
		params.height = (int) (p.x/w_h);
		picLayout.requestLayout();
		FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
		// commitAllowingStateLoss lets the fragment be added even after the host's state was
		// saved, where commit would throw.
		ft.add(R.id.ismm_flow_pic, new FlowPictureFragment().setType(1)).commitAllowingStateLoss();
		ContextMgr.getService(IVCourseMgr.class).getRollingPictureFromWeb();
		initData();
		EventBusUtils.register(this);
	}
	public void onDestroy(){
		EventBusUtils.unregister(adapter);
		EventBusUtils.unregister(this);
	}
	private void initView(View itemView) {
		adapter = new CourseAdapter(itemView.getContext());
		// The adapter is registered here so its download and purchase callbacks run; onDestroy
		// unregisters it.
		EventBusUtils.register(adapter);
		((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
	}
	
	private void initOnceData(){
		courseMgr = ContextMgr.getService(IVCourseMgr.class);
		rList = new ArrayList<>();
		// Only recommendations of type 1 are kept, in a fresh list on each call, so repeat events
		// do not add duplicates.
		List<Recommend> list = courseMgr.getRecommendAds();
		for (Recommend r : list) {
			if (r.getType() == 1) {
				rList.add(r);
			}
		}
		if (null == rList || rList.size() < 1) {// 无推荐课程
		} else {
			showRecommends();
		}
	}
	
	//刷新时执行
	private void initData(){
		courseMgr = ContextMgr.getService(IVCourseMgr.class);
		// Without login the section is hidden and nothing is loaded, so the lists keep whatever
		// they held before.
		if(!AuthInfo.isAuth()){
			my_or_fav.setVisibility(View.GONE);
		}else{
			my_or_fav.setVisibility(View.VISIBLE);
			DbTask.handle(new DbTask.DBNoParamHandler<Void>("initData") {
				@Override
				protected Void doInBackground(Void... params) {
					// Both lists are read on the background task, called with 0 and 5; the views
					// are only touched in onPostExecute.
					myList = courseMgr.getMyCourseListFromLocal(0, 5);
					myCollectList = courseMgr.getMyCollectInfosFromLocal(0, 5);
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					// Only the list for the selected tab is drawn.
					if(type == 1)
						hanleListAndShow(myList);
					if(type == 2)
						hanleListAndShow(myCollectList);
				};
			});
		}
	}
	
	/**
	 * Instance initializers run before the constructor body, so these lists are non-null when the
	 * constructor's initData and the radio handler use them.
	 */
	private List<VCourseInfo> myList = new ArrayList<>();
	private List<VCourseInfo> myCollectList = new ArrayList<>();
	
	private void hanleListAndShow(List<VCourseInfo> courseInfos){
		// An empty list gets the placeholder added to it in place, so myList or myCollectList
		// keeps that entry until the next load replaces it.
		if(null == courseInfos){
			courseInfos = new ArrayList<>();
		}
		int size = courseInfos.size();
		if( size == 0){
			courseInfos.add(createBlankCourse());
		}
		showListView(courseInfos);
	}
	
	private VCourseInfo createBlankCourse(){
		VCourseInfo vCourseInfo = new VCourseInfo();
		vCourseInfo.setClassName(BLANK_NAME);
		return vCourseInfo;
	}

	private void showRecommends() {
		// 无推荐课程
		if (null == rList || rList.size() < 1) {
			rList = new ArrayList<Recommend>();
			Recommend re = new Recommend("nopic");
			rList.add(re);
		}
	}

	/**
	 * Selected tab: 1 for own courses, 2 for collected ones; passed as the "type" extra to
	 * MyCourseOrFavActivity.
	 */
	private int type = 1;
	@OnClick({R.id.ads_explorer_questions_button,R.id.course_ads_fragment_more_button,
			R.id.ads_explorer_questions_button})
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ads_explorer_questions_button:
			intent = new Intent(v.getContext(), ScanQuestionActivity.class);
			v.getContext().startActivity(intent);
			break;
		case R.id.course_ads_fragment_more_button:
			intent = new Intent(v.getContext(), MyCourseOrFavActivity.class);
			intent.putExtra("type", type);
			v.getContext().startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@OnRadioGroupCheckedChange(R.id.course_fav_nav)
	public void onRadioChecked(RadioGroup group, int checkedId){
		switch (checkedId) {
		case R.id.my_course_radio:
			type = 1;
			hanleListAndShow(myList);
			break;
		case R.id.my_fav_radio:
			type = 2;
			hanleListAndShow(myCollectList);
			break;
		default:
			break;
		}
	}
	
	
	// 长按已下载的课程可删除本地文件
	View.OnLongClickListener listener = new View.OnLongClickListener() {
		private CuDialog dialog;
		@Override
		public boolean onLongClick(View v) {
			// Only rows in download state 4 open the delete dialog and consume the long press;
			// other states return false.
			final CourseAdapter.ViewHolder holder = (CourseAdapter.ViewHolder) v.getTag();
			final VCourseInfo courseInfo = holder.courseInfo;
			switch (courseInfo.getDownState()) {
			case 4:
				// The dialog is built once and reused, but its click listener is set on every long
				// press so it acts on the course just pressed.
				if(dialog == null)
					dialog = new CuDialog(v.getContext()).create(R.layout.dialog_del_file).
							setText(R.id.dialog_d_f_msg, "确认删除?");
				dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok,R.id.dialog_d_f_cancel}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_d_f_ok:
							// After the files are removed, state 0 is written to the course and
							// the adapter redraws the matching row.
							FileHelper.deleteDir(FileHelper.getVCourseRootPath(courseInfo.getUclassId()));
							courseInfo.setDownState(0);
							adapter.notifyDeleteCourse(courseInfo);
							break;
						}
					}
				}).showIfNot();
				
				return true;
			}
			return false;
		}
	};
	
	private void showListView(List<VCourseInfo> courseInfos) {
		// Rows are built with getView and a null convertView, so each is a fresh inflation and
		// gets registered in the adapter's ctrlMap.
		adapter.setCourseList(courseInfos);
		course_layout.removeAllViews();
		more_button.setVisibility(View.VISIBLE);
		// At most three rows are shown; a list of five courses gives three rows.
		int size = (courseInfos.size() > 3 ? 3 : courseInfos.size());
		// A lone placeholder hides the more button and gets no click handlers.
		if(size == 1 && HeadViewHolder.BLANK_NAME.equals(courseInfos.get(0).getClassName())){
			more_button.setVisibility(View.GONE);
			View view = adapter.getView(0, null, null);
			course_layout.addView(view);
		}else{
			for (int i = 0; i < size; i++) {
				View view = adapter.getView(i, null, null);
				view.setClickable(true);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CourseAdapter.ViewHolder holder = (CourseAdapter.ViewHolder) v.getTag();
						VCourseInfo course = holder.courseInfo;
						// The course is read from the row's tag at click time.
						CourseUtils.onClickCourseListItem(view.getContext(), course);
					}
				});
				view.setOnLongClickListener(listener);
				course_layout.addView(view);
			}
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(RecommendRollingPic e){
		initOnceData();
	}
	
	//刷新我的课程或收藏
	@SuppressWarnings("unused")
	public void onEventMainThread(AuthLoginSuccess e){
		initData();
	}
	
	//刷新我的课程或收藏
	@SuppressWarnings("unused")
	public void onEventMainThread(AuthLogout e){
		initData();
	}
	
	//刷新我的课程或收藏
	@SuppressWarnings("unused")
	public void onEventMainThread(CourseWebHasBuy e){
		initData();
	}
	
	//刷新我的课程或收藏
	@SuppressWarnings("unused")
	public void onEventMainThread(CourseWebCollect e){
		initData();
	}
}
