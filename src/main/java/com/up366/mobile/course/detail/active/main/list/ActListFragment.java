/*
 * Shows one kind of course activity list, current or ended depending on dataType; the list is read
 * from the local database and refreshed from the web. onCreate fetches the IActivityMgr service.
 * onCreateView registers for EventBus, sets up the adapter, clicks and pull refresh (which asks
 * the web for page 1 at once), then loads the stored list from the database on a background task.
 * Update events for another dataType are ignored; errors show a toast, and success reloads from
 * the database. Tapping a real row opens the vote or show screen for that activity.
 */
package com.up366.mobile.course.detail.active.main.list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.recyclerview.RecycleViewDivider;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.DbTask;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.logic.common.event_bus.ActListUpdateEvent;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.db.CourseAct;
import com.up366.logic.course.db.CourseInfo;
import com.up366.logic.course.logic.detail.active.IActivityMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.course.detail.BaseCourseFragment;
import com.up366.mobile.course.detail.active.show.ActShowActivity;
import com.up366.mobile.course.detail.active.vote.ActVoteActivity;
import com.up366.mobile.course.detail.addimg.util.Bimp;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.List;

public class ActListFragment extends BaseCourseFragment {

    /*
     * 2.成员变量定义
     */
    private View view = null;

    /**
     * Last list read from the database, null until the first load finishes. Real rows keep the
     * same indices in the adapter, so click positions index straight into it.
     */
    private List<CourseAct> activityList;

    @ViewInject(R.id.act_fragment_pull_refresh_list)
    private RecyclerView recyclerView;

    @ViewInject(R.id.act_fragment_pull_layout)
    private PullRefreshLayout pullRefreshLayout;

    private ActListAdapter adapter;
    private IActivityMgr actMgr;

    private final String DB_FIND_CURRENT_ACT_LIST = "dbFindCurrentActList";

    /*
     * 3.画面初始化方法
     */

    /**
     * 加载更多时请求的页码:已有数据个数/10+1
     *
     */
    private int actShowReplyListSize = 0;
    /**
     * 1 lists current activities and 2 ended ones; -1 stops initViewData from loading.
     */
    private int dataType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.is_act_fragment_list, container, false);
        ViewUtils.inject(this, view);
        // Paired with the unregister in onDestroy; onEventMainThread receives the update events.
        EventBusUtils.register(this);

        // initView must come first: it creates the adapter that the page-1 refresh reads and the
        // database callback fills.
        initView();
        initViewData();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void initData() {
        // Until this runs, actMgr is null and initViewData does nothing, so a setDataType call
        // before onCreate loads nothing.
        actMgr = ContextMgr.getService(IActivityMgr.class);

    }

    private void initView() {

        adapter = new ActListAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity()).
                height(DPUtils.dp2px(1)).color(0xfff0f0f0));
        // item 点击回调
        setOnItemClick();
        // 下拉刷新上拉加载
        initRefreshListView();
    }


    private void initViewData() {
        if (dataType == -1 || actMgr == null)
            return;
        DbTask.handle(new DbTask.DBNoParamHandler<List<CourseAct>>(DB_FIND_CURRENT_ACT_LIST) {

            @Override
            protected List<CourseAct> doInBackground(Void... params) {
                return actMgr.getActListFormDB(getCourseId(),
                        dataType);
            }

            @Override
            protected void onPostExecute(List<CourseAct> acts) {
                activityList = acts;
                // A load started between onCreate and onCreateView finds no adapter yet, so only
                // the list is kept.
                if (adapter != null)
                    adapter.setDatas(activityList);
                RefreshViewUtil.complete(pullRefreshLayout, activityList);

            }
        });


    }


    /**
     * 1.Item点击回调事件
     */
    private void setOnItemClick() {
        adapter.setOnItemClickListener(new RecyclerCommonAdpter.OnItemClickListener<CourseAct>() {
            @Override
            public void onClick(View v, CourseAct data, int position) {
                // Only view type 1, a real activity, reacts; the no-data and footer rows are
                // ignored.
                if (data.getViewType() == 1) {
                    // position indexes activityList directly because setDatas keeps real rows at
                    // the front: the third row is activityList.get(2).
                    CourseAct courseAct = activityList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("activityId", courseAct.getActivityId());
                    bundle.putInt("fromType", 1);
                    // Course name and id come from the host activity's "course" intent extra.
                    CourseInfo courseInfo = (CourseInfo) getActivity().getIntent().getSerializableExtra("course");
                    bundle.putString("courseName", courseInfo.getCourseName());
                    bundle.putInt("courseId", courseInfo.getCourseId());

                    if (courseAct.getActivityType() == 2) {
                        JumperUtils.JumpTo(getActivity(), ActVoteActivity.class, bundle);
                    } else {
                        // The static tempSelectBitmap collection is emptied before the show screen
                        // opens.
                        Bimp.tempSelectBitmap.clear();
                        JumperUtils.JumpTo(getActivity(), ActShowActivity.class, bundle);
                    }


                }
            }
        });
    }


    /*
     * 4.画面监听类
     */

    /**
     * 2.上拉加载下拉刷新回调
     */
    private void initRefreshListView() {
        RefreshViewUtil.initRefreshLayoutDownUp("ActListFragment", pullRefreshLayout, adapter, null, new RefreshViewUtil.OnRefresh2() {
            @Override
            public void pullUp(String labelId) {
                int curPage;
                // The page is derived from the loaded count at 10 per page: 25 loaded gives 25 /
                // 10 + 1 = 3, and an empty or unloaded list gives page 1.
                actShowReplyListSize = activityList == null ? 0 : activityList.size();
                try {
                    curPage = actShowReplyListSize / 10 + 1;
                } catch (Exception e) {
                    curPage = 1;
                }

                refreshData(curPage);
            }

            @Override
            public void pullDown(String labelId) {
                // Pull-down always restarts at page 1.
                refreshData(1);
            }
        });
        // Page 1 is requested from the web as soon as the view is set up, before the background
        // database load has filled the adapter.
        refreshData(1);
    }


    /**
     * 刷新列表
     */
    private void refreshData(int curPage) {
        CourseAct lastItemActInfo = null;
        //获取最后一个Item CourseAct数据对象
        if (adapter.getDatas().size() > 1)
            lastItemActInfo = adapter.getDatas().get(adapter.getDatas().size() - 2);
        actMgr.getActListFromWeb(getCourseId(), lastItemActInfo, dataType, curPage,
                RefreshViewUtil.getLabelName("ActListFragment"));
    }

    @OnItemClick(R.id.act_fragment_pull_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // A position equal to the list size is the footer row and is ignored.
        if (activityList == null
                || activityList.size() == position) {
            return;
        }
        CourseAct courseAct = activityList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("activityId", courseAct.getActivityId());
        bundle.putInt("fromType", 1);
        CourseInfo courseInfo = (CourseInfo) getActivity().getIntent().getSerializableExtra("course");
        bundle.putString("courseName", courseInfo.getCourseName());
        bundle.putInt("courseId", courseInfo.getCourseId());

        if (courseAct.getActivityType() == 2) {
            JumperUtils.JumpTo(getActivity(), ActVoteActivity.class, bundle);
        } else {
            Bimp.tempSelectBitmap.clear();
            JumperUtils.JumpTo(getActivity(), ActShowActivity.class, bundle);
        }
    }


    /*
     * 5.EventBus响应
     */

    /**
     * ActListUpdateEvent负责刷新列表
     *
     * @param e
     */
    public void onEventMainThread(ActListUpdateEvent e) {
        // Both tabs receive every update, so the event's status must match this list's dataType.
        if (e.getStatus() != dataType)
            return;
        // 界面刷新
        RefreshViewUtil.complete(pullRefreshLayout, e.getCode());
        if (ErrInfo.isError(e.getCode())) {
            showToastMessage("刷新失败！" + e.getInfo());
        } else {
// 更新当前视图
            initViewData();
        }
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
        // Loads at once only after onCreate has set actMgr; otherwise onCreateView does the load.
        initViewData();
    }
}
