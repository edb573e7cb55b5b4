/*
 * Lists a course's current activities, reading the local database first and falling back to the
 * web when that read is empty. initData loads the cached list on a background DbTask, stores it in
 * activityList and pushes it to the adapter through initViewData. A pull down or pull up calls
 * getActListFromWeb with status 2 and a page number, and the result returns as an
 * ActListUpdateEvent. A successful event with status 2 runs initData again to reload from the
 * database. Tapping a row opens the vote or show screen for that activity.
 */
package com.up366.ismart.course.ui.detail.active.main.currentact;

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

public class ActCurrentListFragment extends BaseCourseFragment {

    @ViewInject(R.id.act_load_tip)
    private TextView noHomeworkTip;
    @ViewInject(R.id.act_fragment_pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;

    private View view = null ;
    private List<CourseAct> activityList;
    private IActivityMgr actMgr;
    private ActCurrentAdapter adapter;
    /**
     * Allows one automatic web fetch when the first database read is empty. It is cleared before
     * that fetch, so a later empty read does not request again.
     */
    private boolean isFirst = true;

    private final String DB_FIND_CURRENT_ACT_LIST = "dbFindCurrentActList";

    /**
     * Number of rows loaded so far, used only to work out the next page on pull-up.
     */
    private int actShowReplyListSize = 0;//当前活动列表已加载的数据数量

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
        DbTask.handle(new DbTask.DBNoParamHandler<List<CourseAct>>(DB_FIND_CURRENT_ACT_LIST){
            @Override
            protected List<CourseAct> doInBackground(Void... params) {
                return actMgr.getCurrentActListFormDB(courseId);
            }

            @Override
            protected void onPostExecute(List<CourseAct> acts) {
                // An empty first read fetches page 1 from the web. That fetch's success event
                // calls initData again, and because isFirst is now false the second read cannot
                // start another fetch. A non-empty result replaces activityList and redraws the
                // list. A later empty result leaves the shown list as it is.
                if (isFirst && (acts == null || acts.size() <= 0)){
                    isFirst = false;
                    refreshData(1);
                }else if (acts != null && acts.size() > 0){
                    activityList = acts;
                    initViewData();
                }
            }
        });
    }

    private void initView() {
        adapter = new ActCurrentAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        initRefreshListView();
        // Draws whatever activityList holds at this point. If the database read has not finished,
        // the list is still null and the "no content" tip shows.
        initViewData();
    }

    private void initViewData() {
        // A non-empty list goes to the adapter and the tip is hidden. Otherwise the adapter is
        // left unchanged and the tip reads "no content".
        if (activityList != null && activityList.size() > 0){
            noHomeworkTip.setVisibility(View.GONE);
            adapter.setDatas(activityList);
        }else {
            noHomeworkTip.setVisibility(View.VISIBLE);
            noHomeworkTip.setText("暂无内容");
        }
    }

    private void initRefreshListView() {
        // The same label string is later turned into a label name in refreshData and passed with
        // each web request.
        RefreshViewUtil.initRefreshViewBoth("ActCurrentListFragment", pullToRefreshListView, null,
                noHomeworkTip, new RefreshViewUtil.OnRefresh2() {
                    @Override
                    public void pullUp(String labelId) {
                        // Pages hold 10 rows. With 25 rows loaded the next page is 25/10+1 = 3,
                        // with 20 rows it is also 3, and with none it is 1.
                        actShowReplyListSize = activityList == null ? 0 : activityList.size();
                        int page = 1;
                        try {
                            page = actShowReplyListSize / 10 + 1;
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
        // Sends the adapter's last row along with the page number. The value 2 selects current
        // activities, while the past list sends 1.
        CourseAct lastItemActInfo = adapter.getLastItem();
        actMgr.getActListFromWeb(courseId, lastItemActInfo, 2, page, RefreshViewUtil.getLabelName("ActCurrentListFragment"));
    }

    // ================================================================

    @OnItemClick(R.id.act_fragment_pull_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The click position is one past the index in activityList, so 1 is subtracted.
        // activityList must be the same list the adapter shows.
        CourseAct courseAct = activityList.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString("activityId", courseAct.getActivityId());
        // fromType 1 marks a click from the current list; the past list sends 2.
        bundle.putInt("fromType", 1);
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
    /** 活动列表更新
     * @param e  event
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ActListUpdateEvent e) {
        // Completes the refresh state on every update event, including events meant for the past
        // list.
        RefreshViewUtil.complete(pullToRefreshListView);
        // Status 2 picks out events for this list. A success reloads from the database. A failure
        // shows "refresh failed" plus the event's info, but only while this tab is visible.
        if (e.getCode() == 0 && e.getStatus() == 2){
            initData();
        } else if (e.getCode() != 0 && e.getStatus() == 2 && isVisible()) {
            showToastMessage("刷新失败！" + e.getInfo());
        }
    }
}
