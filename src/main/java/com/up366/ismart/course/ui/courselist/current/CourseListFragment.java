/*
 * Lists the courses the course manager holds under list type 1 in a pull-to-refresh list and shows
 * a tip when there are none. onCreate subscribes to the event bus and starts a background database
 * load. onCreateView builds the adapter, binds whatever list is held so far, and asks the web for
 * a fresh list. The web result comes back as a CourseRefreshEvent, and on code 0 a new database
 * load rebinds the adapter. Login, statistics-update and join-course events also trigger reloads,
 * and a row tap opens the detail screen on its book page.
 */
package com.up366.ismart.course.ui.courselist.current;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.download.DownloadMgr;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLoginSuccess;
import com.up366.ismart.common.event_bus.CourseRefreshEvent;
import com.up366.ismart.common.event_bus.CourseStaticsUpdate;
import com.up366.ismart.common.event_bus.JoinCourseEvent;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.course.db.CourseInfo;
import com.up366.ismart.course.logic.course.ICourseMgr;
import com.up366.ismart.course.ui.detail.DetailCourseMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseListFragment extends BaseFragment {
    /**
     * Stays null until initView runs. The background load checks it so that a load finishing
     * before the view exists does not touch any views.
     */
    private CourseCurrentAdapter adapter;
    @ViewInject(R.id.is_course_pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.is_course_nobook_tip)
    private TextView noCourseTip;
    /**
     * Replaced as a whole by each background database load and read on the main thread. Starting
     * empty means the first initViewData call shows the empty tip.
     */
    private List<CourseInfo> courseList = new ArrayList<CourseInfo>();
    private ICourseMgr courseMgr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so events stop arriving once the fragment
        // is destroyed rather than when its view goes.
        EventBusUtils.register(this);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_course_main_list, null);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadMgr.onEventBusMode();
        // Paired with onPageEnd in onPause and keyed by the class's simple name, so each visible
        // span is reported as one page visit.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initData() {
        courseMgr = ContextMgr.getService(ICourseMgr.class);
        DbTask.handle(new DbTask.DBNoParamHandler<String>() {
            @Override
            protected String doInBackground(Void... args) {
                // Runs off the main thread. List type 1 is passed in every manager call here,
                // while the finished-course list uses 2.
                courseList = courseMgr.getCourseListFromDB(1);
                // The result is unused, so onPostExecute always receives null.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // If the load finishes before onCreateView, the adapter is still null. In that
                // case initView's own initViewData call later binds the loaded list.
                if (adapter != null)
                    initViewData();
            }
        });
    }

    private void initView() {
        adapter = new CourseCurrentAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        // Each pull-to-refresh passes its label to a web reload for list type 1.
        RefreshViewUtil.initRefreshView("CourseListFragment", pullToRefreshListView, noCourseTip, new RefreshViewUtil.OnRefresh() {
            public void onRefresh(String label) {
                courseMgr.getStudentCourseListFromWeb(label, 1);
            }
        });
        // Binds whatever courseList holds now. If the database load has not finished, that is the
        // empty initial list, and the tip shows until onPostExecute rebinds.
        initViewData();
        // Starts a web reload at once. Its outcome comes back as a CourseRefreshEvent.
        courseMgr.getStudentCourseListFromWeb(RefreshViewUtil.getLabelName("CourseListFragment"), 1);
    }

    private void initViewData() {
        // A null or empty list both show the tip. The adapter is then given an empty list, never
        // null.
        if (courseList == null || courseList.size() == 0) {
            noCourseTip.setVisibility(View.VISIBLE);
            noCourseTip.setText("暂无内容");
            adapter.setDatas(Collections.<CourseInfo> emptyList());
        } else {
            noCourseTip.setVisibility(View.GONE);
            adapter.setDatas(courseList);
        }
    }

    private void initPageHead() {

    }

    @OnItemClick(R.id.is_course_pull_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view's positions run one ahead of courseList indexes, so position 1 maps to
        // courseList.get(0).
        CourseInfo info = courseList.get(position - 1);
        Intent intent = new Intent(getActivity(), DetailCourseMainActivity.class);
        intent.putExtra("page", R.id.d_c_btn_book);
        intent.putExtra("course", info);
        startActivity(intent);
    }

    /**
     * Rebinds the list held now straight away, then again when the background load started by
     * initData finishes.
     */
    public void onEventMainThread(AuthLoginSuccess e) {
        initPageHead();
        initData();
        initViewData();
    }

    public void onEventMainThread(CourseRefreshEvent e) {
        // Only status 1 events are handled here. Code 0 reloads from the database. Any other code
        // shows "刷新失败！" with the event's info, but only while the fragment is visible. Both paths
        // end the pull-to-refresh animation.
        if (e.getStatus() == 1) {
            if (e.getCode() == 0) {
                initData();
                RefreshViewUtil.complete(pullToRefreshListView);
            } else {
                if (isVisible())
                    showToastMessage("刷新失败！" + e.getInfo());
                RefreshViewUtil.complete(pullToRefreshListView);
            }
        }
    }

    /**
     * Statistics updates reload the list only while the fragment is visible.
     */
    public void onEventMainThread(CourseStaticsUpdate e) {
    	if(isVisible()){
    		initData();
    	}
    }

    /**
     * A join with code 0 asks the web for list type 1 under the label "JoinCourseEvent". The
     * CourseRefreshEvent that follows then drives the reload.
     */
    public void onEventMainThread(JoinCourseEvent e){
        if(e.getCode() == 0)
            ContextMgr.getService(ICourseMgr.class).getStudentCourseListFromWeb("JoinCourseEvent", 1);
    }
}
