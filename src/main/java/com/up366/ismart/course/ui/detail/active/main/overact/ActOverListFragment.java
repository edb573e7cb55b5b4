/*
 * Lists a course's past activities with the same flow as the current list, but with status 1.
 * initData reads finished activities from the database on a background DbTask, and initViewData
 * hands them to the adapter. Pulls ask getActListFromWeb for a page, and the outcome arrives as an
 * ActListUpdateEvent. Unlike the current list, any result other than the first empty one replaces
 * activityList, even an empty or null result.
 */
package com.up366.ismart.course.ui.detail.active.main.overact;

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
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.ActListUpdateEvent;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.course.db.CourseInfo;
import com.up366.ismart.course.logic.detail.active.IActivityMgr;
import com.up366.ismart.course.ui.detail.BaseCourseFragment;
import com.up366.ismart.course.ui.detail.active.main.CourseAct;
import com.up366.ismart.course.ui.detail.active.show.ActShowActivity;
import com.up366.ismart.course.ui.detail.active.vote.ActVoteActivity;

import java.util.List;

public class ActOverListFragment extends BaseCourseFragment {

    @ViewInject(R.id.act_load_tip)
    private TextView noHomeworkTip;
    @ViewInject(R.id.act_fragment_pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;

    private View view = null ;
    private List<CourseAct> activityList;
    private IActivityMgr actMgr;
    private ActOverAdapter adapter;
    /**
     * Allows one automatic web fetch when the first database read is empty. It is cleared before
     * that fetch so the reload after it cannot fetch again.
     */
    private boolean isFirst = true;

    private final String DB_FIND_OVER_ACT_LIST = "dbFindOverActList";

    /**
     * Number of rows loaded so far, used only to work out the next page on pull-up.
     */
    private int actOverListSize = 0;//以往活动列表已加载的数据数量

    // ================================================================
    /**
     * Fragment 生命周期
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database read starts here, before any view exists.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.is_act_fragment_current, container, false);
        ViewUtils.inject(this, view);
        // Registering lets onEventMainThread receive list update results; onDestroy unregisters.
        EventBusUtils.register(this);
        initView();
        return view;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    // ================================================================

    private void initData() {
        actMgr = ContextMgr.getService(IActivityMgr.class);
        DbTask.handle(new DbTask.DBNoParamHandler<List<CourseAct>>(DB_FIND_OVER_ACT_LIST){
            @Override
            protected List<CourseAct> doInBackground(Void... params) {
                return actMgr.getFinishedActListFormDB(courseId);
            }

            @Override
            protected void onPostExecute(List<CourseAct> acts) {
                // An empty first read fetches page 1 from the web, and its success event triggers
                // one more read. Any other result replaces activityList, so an empty database
                // after a refresh clears the rows shown.
                if (isFirst && (acts == null || acts.size() <= 0)){
                    isFirst = false;
                    refreshData(1);
                }else{
                    activityList = acts;
                    initViewData();
                }
            }
        });
    }

    private void initView() {
        adapter = new ActOverAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        initRefreshListView();
        // Draws the current activityList, which is null until the database read finishes, so the
        // "no content" tip shows first.
        initViewData();
    }

    private void initViewData() {
        // The adapter gets the list even when it is null or empty, so old rows are replaced rather
        // than kept.
        adapter.setDatas(activityList);
        if (activityList != null && activityList.size() > 0){
            noHomeworkTip.setVisibility(View.GONE);
        }else {
            noHomeworkTip.setVisibility(View.VISIBLE);
            noHomeworkTip.setText("暂无内容");
        }
    }

    private void initRefreshListView() {
        RefreshViewUtil.initRefreshViewBoth("ActOverListFragment", pullToRefreshListView, null,
                noHomeworkTip, new RefreshViewUtil.OnRefresh2() {
                    @Override
                    public void pullUp(String labelId) {
                        // Pages hold 10 rows. With 10 rows loaded the next page is 10/10+1 = 2,
                        // and with none it is 1.
                        actOverListSize = activityList == null ? 0 : activityList.size();
                        int page = 1;
                        try {
                            page = actOverListSize / 10 + 1;
                        } catch (Exception e) {
                        }
                        refreshData(page);
                    }

                    @Override
                    public void pullDown(String labelId) {
                        // Pull-down restarts from page 1.
                        refreshData(1);
                    }
                });
    }

    private void refreshData(int page) {
        CourseAct lastItemActInfo = adapter.getLastItem();
        // Sends the adapter's last row with the page number. The value 1 selects past activities.
        actMgr.getActListFromWeb(courseId, lastItemActInfo, 1, page, RefreshViewUtil.getLabelName("ActOverListFragment"));
    }

    // ================================================================

    @OnItemClick(R.id.act_fragment_pull_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The click position is one past the index in activityList, so 1 is subtracted.
        CourseAct courseAct = activityList.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString("activityId", courseAct.getActivityId());
        // fromType 2 marks a click from the past list.
        bundle.putInt("fromType", 2);
        // The course comes from the host activity's intent extra "course", which must be present.
        CourseInfo courseInfo = (CourseInfo) getActivity().getIntent().getSerializableExtra("course");
        bundle.putString("courseName", courseInfo.getCourseName());
        bundle.putInt("courseId", courseInfo.getCourseId());
        // Type 2 opens the vote screen and every other type opens the show screen.
        if (courseAct.getActivityType() == 2){
            JumperUtils.JumpTo(getActivity(), ActVoteActivity.class, bundle);
        }else{
            JumperUtils.JumpTo(getActivity(), ActShowActivity.class, bundle);
        }
    }

    // ================================================================
    /**
     * 活动列表更新
     * @param e event
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ActListUpdateEvent e) {
        // Completes the refresh state on every update event, including events meant for the
        // current list.
        RefreshViewUtil.complete(pullToRefreshListView);
        // Status 1 picks out events for this list. A success reloads from the database. A failure
        // shows "refresh failed" plus the info, but only while this tab is visible.
        if (e.getCode() == 0 && e.getStatus() == 1){
            initData();
        } else if (e.getCode() != 0 && e.getStatus() == 1 && isVisible()) {
            showToastMessage("刷新失败！" + e.getInfo());
        }
    }
}
