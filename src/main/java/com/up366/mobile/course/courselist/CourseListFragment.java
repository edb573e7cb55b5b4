/*
 * Shows the user's course list for the state set by CourseFragment, with 1 for current and 2 for
 * past courses. Data arrives by two paths. initData reads the local database in a background task
 * into courseList and then pushes it to the adapter. getCourseListFromWeb asks the course manager
 * for a server fetch, whose outcome comes back as a CourseRefreshEvent that starts another
 * database read. The fragment stays registered on the event bus from onCreate to onDestroy, and
 * login, logout, join, reload and statistics events each restart part of this cycle. A tap opens a
 * course's detail screen, and a long press offers to quit the course.
 */
package com.up366.mobile.course.courselist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.recyclerview.RecycleViewDivider;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.DbTask;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.CourseRefreshEvent;
import com.up366.logic.common.event_bus.CourseStaticsUpdate;
import com.up366.logic.common.event_bus.JoinCourseEvent;
import com.up366.logic.common.event_bus.ReloadCourseEvent;
import com.up366.logic.common.event_bus.UpdateCourseStatics;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.course.db.CourseInfo;
import com.up366.logic.course.logic.course.ICourseMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.course.detail.DetailCourseMainActivity;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 课程列表页面
 *
 */
public class CourseListFragment extends BaseFragment {

    @ViewInject(R.id.is_course_pull_refresh_list)
    private RecyclerView listView;
    @ViewInject(R.id.is_course_pull_layout)
    private PullRefreshLayout pullRefreshLayout;

    private CourseListAdapter adapter;
    /**
     * Written on the background thread by initData and read on the main thread by initViewData; it
     * may be null if the database returns null.
     */
    private List<CourseInfo> courseList = new ArrayList<>();

    /**
     * Used for both the database and the server query, and to match incoming refresh events.
     */
    private int curCourseState = 1;// 当前的查询课程状态,默认为当前课程

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        // onCreate runs before onCreateView, so the adapter may not exist yet when this first read
        // finishes. In that case initView pushes whatever courseList holds once the view is built.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_course_main_list, null);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 结束下拉刷新状态
        RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initData() {
        DbTask.handle(new DbTask.DBNoParamHandler<String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread and replaces the field, not the adapter's list.
                courseList = ContextMgr.getService(ICourseMgr.class).getCourseListFromDB(getCourseStatus());
                return null;
            }

            @Override
            protected void onPostExecute(String data) {
                // Skipped before the view exists, because the adapter is created in initView.
                if (adapter != null)
                    initViewData();
            }

        }, new Void[0]);
    }

    private int getCourseStatus() {
        return curCourseState;
    }

    // 设置当前的课程状态并获取课程列表
    public void setCurCourseState(int curCourseState) {
        // The database read gives the new state's cached list right away, and the server fetch
        // later brings fresh data through CourseRefreshEvent.
        this.curCourseState = curCourseState;
        // 设置完后刷新当前的课程信息
        initData();
        getCourseListFromWeb();
    }

    private void getCourseListFromWeb() {
        // The label ties the request to this fragment's pull-to-refresh view, and the status lets
        // the resulting event be matched against curCourseState.
        ContextMgr.getService(ICourseMgr.class).getStudentCourseListFromWeb(RefreshViewUtil.getLabelName("CourseListFragment"), getCourseStatus());
    }

    private void initView() {
        adapter = new CourseListAdapter(getActivity());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addItemDecoration(new RecycleViewDivider(getActivity()).height(DPUtils.dp2px(10)).column(1).color(0xfff0f0f0));
        listView.setAdapter(adapter);

        // A pull-down starts a server fetch; the pull indicator is ended when the matching
        // CourseRefreshEvent arrives.
        RefreshViewUtil.initRefreshView("CourseListFragment", pullRefreshLayout, null, new RefreshViewUtil.OnRefresh() {
            @Override
            public void onRefresh(String labelId) {
                getCourseListFromWeb();
            }
        });
        // The current data is shown at once (the placeholder if nothing is loaded yet), then a
        // server fetch starts.
        initViewData();
        getCourseListFromWeb();
        adapter.setOnItemClickListener(new RecyclerCommonAdpter.OnItemClickListener() {
            @Override
            public void onClick(View v, Object data, int position) {
                final CourseInfo info = (CourseInfo) data;
                // Only items whose view type is 1 react to taps; all others are ignored.
                if (info.getViewType() == 1) {
                    Intent intent = new Intent(getActivity(), DetailCourseMainActivity.class);
                    intent.putExtra("page", R.id.d_c_btn_book);
                    intent.putExtra("course", info);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemLongClickListener(new RecyclerCommonAdpter.OnItemLongClickListener() {
            @Override
            public void onLongClick(View v, Object data, int position) {
                final CourseInfo info = (CourseInfo) data;
                if (info.getViewType() == 1) {
                    // After confirmation, a progress dialog is shown and the course manager is
                    // asked to quit the course by its id.
                    CuDialog.showDialog(getActivity(), "确定退出课程吗?", new CommonCallBack<String>() {
                        @Override
                        public void onResult(int code) {
                            showProgressDialog();
                            ContextMgr.getService(ICourseMgr.class).quitCourse(info.getCourseId(), new CommonCallBack<String>() {
                                @Override
                                public void onResult(int code, String result) {
                                    // On code 0 the course is removed from the adapter's own list
                                    // and redrawn without reloading, and the success text replaces
                                    // result. On any other code, the result string from the
                                    // manager is shown as is.
                                    if (code == 0) {
                                        adapter.getDatas().remove(info);
                                        adapter.notifyDataSetChanged();
                                        result = "退出课程成功。";
                                    }
                                    dismissProgressDialog();
                                    CuDialog.showOkDialog(getActivity(), result);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void initViewData() {
        // Null or empty data is passed as an empty list, which setDatas turns into the placeholder
        // row.
        if (courseList == null || courseList.size() == 0)
            adapter.setDatas(Collections.<CourseInfo>emptyList());
        else
            adapter.setDatas(courseList);
    }

    /**
     * After login the list refetches from the server, rereads the database, and redraws
     * immediately with the current courseList; the database read redraws again when it finishes.
     */
    public void onEventMainThread(AuthLoginSuccess e) {
        getCourseListFromWeb();
        initData();
        initViewData();
    }

    /**
     * After logout the list reloads from the database only, with no server fetch.
     */
    public void onEventMainThread(AuthLogout e) {
        initData();
        initViewData();
    }

    public void onEventMainThread(CourseRefreshEvent e) {
        // Events for another course state are ignored and do not end the pull indicator. An
        // example is a past-course fetch that finishes after the user switched to current courses.
        if (e.getStatus() == getCourseStatus()) {
            RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
            if (e.getCode() == 0) {
                // On success the list is reloaded from the database.
                initData();
            } else if (isVisible()) {
                String mes = HttpMsg.coverMsg(e.getCode());
                if (mes.contains("未登录")) {
                    showToastMessage("还未登录，请登录");
                } else {
                    showToastMessage("刷新失败！" + mes);
                }
            }
        }
    }

    public void onEventMainThread(CourseStaticsUpdate e) {
        // Statistics updates reload the list only while the fragment is visible.
        if (isVisible()) {
            initData();
        }
    }

    public void onEventMainThread(UpdateCourseStatics e) {
        // Only events marked as coming from home trigger a reload.
        if (e.isFromHome()) {
            initData();
        }
    }

    public void onEventMainThread(JoinCourseEvent e) {
        // Only a successful join (code 0) starts a server refetch.
        if (e.getCode() == 0) {
            getCourseListFromWeb();
        }
    }

    public void onEventMainThread(ReloadCourseEvent e) {
        // A reload request always refetches from the server.
        getCourseListFromWeb();
    }
}
