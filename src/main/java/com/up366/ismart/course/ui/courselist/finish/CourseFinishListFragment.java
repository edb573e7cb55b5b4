/*
 * Lists the courses the course manager holds under list type 2 in a pull-to-refresh list, with a
 * tip shown when the list is empty. onCreate subscribes to the event bus and starts a background
 * database load. onCreateView builds the adapter, binds the list held so far, and asks the web for
 * a fresh list. A CourseRefreshEvent with status 2 and code 0 triggers a new database load that
 * rebinds the adapter, and a login event does the same. Tapping a row opens the detail screen on
 * its book page.
 */
package com.up366.ismart.course.ui.courselist.finish;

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
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.course.db.CourseInfo;
import com.up366.ismart.course.logic.course.ICourseMgr;
import com.up366.ismart.course.ui.detail.DetailCourseMainActivity;

import java.util.ArrayList;
import java.util.List;

public class CourseFinishListFragment extends BaseFragment {
    /**
     * Null until initView runs. The background load checks it before binding.
     */
    private CourseFinishAdapter adapter;
    @ViewInject(R.id.is_course_finish_pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.is_course_finish_nobook_tip)
    private TextView noCourseTip;
    /**
     * Replaced by each background database load and read on the main thread. It starts empty so
     * the first bind shows the tip.
     */
    private List<CourseInfo> courseList = new ArrayList<CourseInfo>();
    private ICourseMgr courseMgr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_course_finish_list, null);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        // The subscription is paired with the unregister call in onDestroy, so handlers keep
        // running while the view is gone.
        initData();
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
                // List type 2 is the one used in every manager call of this fragment.
                courseList = courseMgr.getCourseListFromDB(2);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // A load that finishes before onCreateView skips binding. initView then binds the
                // loaded list itself.
                if (adapter != null)
                    initViewData();
            }
        });
    }

    private void initView() {

        adapter = new CourseFinishAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        RefreshViewUtil.initRefreshView("CourseFinishListFragment", pullToRefreshListView, noCourseTip, new RefreshViewUtil.OnRefresh() {
            public void onRefresh(String label) {
                ContextMgr.getService(ICourseMgr.class).getStudentCourseListFromWeb(label, 2);
            }
        });
        // Binds the list held now, which may still be the empty initial list if the database load
        // has not returned.
        initViewData();
        // Requests a web reload at once. Its result arrives as a CourseRefreshEvent.
        ContextMgr.getService(ICourseMgr.class).getStudentCourseListFromWeb(
                RefreshViewUtil.getLabelName("CourseFinishListFragment"), 2);
    }

    private void initViewData() {
        // Null and empty both show the tip, but unlike the current list no text is set. The
        // adapter receives courseList itself in both branches.
        if (courseList == null || courseList.size() <= 0) {
            noCourseTip.setVisibility(View.VISIBLE);
        } else {
            noCourseTip.setVisibility(View.GONE);
        }
        adapter.setDatas(courseList);
    }

    private void initPageHead() {

    }

    @OnItemClick(R.id.is_course_finish_pull_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of courseList indexes, so position 1 opens
        // courseList.get(0).
        CourseInfo info = courseList.get(position - 1);
        Intent intent = new Intent(getActivity(), DetailCourseMainActivity.class);
        intent.putExtra("page", R.id.d_c_btn_book);
        intent.putExtra("course", info);
        startActivity(intent);
    }

    /**
     * Rebinds immediately, then again once the background load finishes.
     */
    public void onEventMainThread(AuthLoginSuccess e) {
        initPageHead();
        initData();
        initViewData();
    }

    public void onEventMainThread(CourseRefreshEvent e) {
        // Ends the refresh animation for every CourseRefreshEvent, before the status check, so
        // events for other lists stop it too.
        RefreshViewUtil.complete(pullToRefreshListView);
        // Status 2 events belong to this list. Code 0 reloads from the database, and any other
        // code shows a toast only while the fragment is visible.
        if (e.getStatus() == 2) {
            if (e.getCode() == 0) {
                initData();
            } else if (isVisible()) {
                showToastMessage("刷新失败！" + e.getInfo());
            }
        }
    }

}
