/*
 * Lists learning-time entries for one course and book. setData must supply courseId and bookId
 * before the view is created, because initView builds the refresh label from them and requests the
 * list from the web. Each web callback clears scoreList, fills it on success, re-renders the rows
 * and empty tip, and ends the refresh.
 */
package com.up366.mobile.course.detail.count.detail.time;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlBookTimeDetail;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TimeListFragment extends BaseFragment {

	@ViewInject(R.id.iscdl_tip)
	private View leadTip;
	@ViewInject(R.id.iscdl_load_tip)
	private View noItemTip;
	@ViewInject(R.id.iscdl_pull_layout)
	private PullRefreshLayout pullToRefreshListView;
	@ViewInject(R.id.iscdl_refresh_list)
	private ListView listView;

	private TimeListAdapter adapter;
	private List<UrlBookTimeDetail> scoreList;
	private ICourseBookMgr courseBookMgr;

	/**
	 * Set only through setData; used in the refresh label and in the web request.
	 */
	private String bookId;
	private int courseId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The score lists' is_course_count_detail_list holds a RecyclerView; this list is a ListView.
		View v = inflater.inflate(R.layout.is_course_count_detail_time_list, null);
		ViewUtils.inject(this, v);
		// initData also runs in onCreate; running it here again gives each new view a fresh, empty
		// scoreList before the request.
		initData();
		initView();
		return v;
	}

	/**
	 * Must be called before onCreateView, or the label and request use null and 0.
	 */
	public void setData(int courseId, String bookId) {
		this.courseId = courseId;
		this.bookId = bookId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@OnItemClick(R.id.iscdl_refresh_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private void initViewData() {
		adapter.setDatas(scoreList);
		// An empty list shows "暂无内容"; the adapter is updated first in either case.
		if (scoreList.size() <= 0) {
			noItemTip.setVisibility(View.VISIBLE);
			((TextView) noItemTip).setText("暂无内容");
		} else {
			noItemTip.setVisibility(View.GONE);
		}
	}

	private void initView() {
		adapter = new TimeListAdapter(getActivity());
		listView.setAdapter(adapter);
		// Combines class name, course and book; for example course 12 with book "b3" gives
		// "TimeListFragment12b3", so each pair keeps its own refresh label.
		String label = "TimeListFragment" + courseId + bookId;
		RefreshViewUtil.initRefreshView(label, pullToRefreshListView, new RefreshViewUtil.OnRefresh() {
			@Override
			public void onRefresh(String labelId) {
				getDataFromWeb(labelId);
			}
		});
		// Renders the empty list first, so the tip shows until the web result arrives.
		initViewData();
		getDataFromWeb(RefreshViewUtil.getLabelName(label));
	}

	private void getDataFromWeb(String labelId) {
		courseBookMgr.getLearnTimeList(labelId, courseId, bookId, new CommonCallBack<List<UrlBookTimeDetail>>() {

			@Override
			public void onResult(int retCode, String desc,
					List<UrlBookTimeDetail> result) {
				// Cleared on every result, so a failed refresh also empties the list; the toast is
				// shown only while the fragment is visible.
				scoreList.clear();
				if (retCode == 0) {
					scoreList.addAll(result);
				} else {
					if(TimeListFragment.this.isVisible())
						showToastMessage("刷新失败！" + desc);
				}
				initViewData();
				RefreshViewUtil.complete(pullToRefreshListView);
			}
		});
	}

	private void initData() {
		courseBookMgr = ContextMgr.getService(ICourseBookMgr.class);
		scoreList = new ArrayList<UrlBookTimeDetail>();
	}


}
