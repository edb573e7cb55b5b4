/*
 * Shows a course's activity list under two tabs, with the selected tab kept in activityStatus. Tab
 * clicks, the pull-down, onResume and the footer's auto-load all lead into refreshWebData. For
 * page 1 it clears the local list and asks ActivityMgr both to load the cached rows and to fetch
 * from the server. Both paths answer with an ActivityListRefresh event on the main thread; its
 * list replaces activityList and is turned into adapter rows. The event bus registration in
 * onCreate must be in place before any of these events arrive.
 */
package com.up366.mobile.course.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.ActivityListRefresh;
import com.up366.mobile.common.event.EventActivityTabSelected;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.activity.modle.ActivityInfo;
import com.up366.mobile.databinding.CourseActivityFragmentBinding;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFragment extends BaseFragment {

    /**
     * The host activity cast in onCreate; initView and refreshWebData read the course name and id
     * from it, so the host must be a CourseMainActivity.
     */
    private CourseMainActivity context;
    private CourseActivityFragmentBinding activityBinding;
    private ActivityAdapter adapter;

    private int activityStatus = 1; //1:当前活动 2:往期活动
    /**
     * Holds only real activities, never footer or empty rows; its size drives both the next page
     * number and whether the footer is shown.
     */
    private List<ActivityInfo> activityList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityBinding = DataBindingUtil.inflate(inflater, R.layout.course_activity_fragment, container, false);
        // After 20 ms, selecting tab 1 through the event bus runs onMessageEvent, which sets
        // activityStatus and reloads page 1.
        TaskUtils.postMainTaskDelay(20, () -> EventBusUtilsUp.post(new EventActivityTabSelected(1)));
        initView();
        return activityBinding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before onCreateView runs, lets the delayed tab event posted there
        // reach this fragment.
        EventBusUtilsUp.register(this);
        context = (CourseMainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWebData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        activityBinding.titleBar.setTitle(context.getCourseName());
        activityBinding.refreshLayout.setOnPullDownListener(new PullRefreshLayout.OnPullDownListener() {
            @Override
            public void onRefresh() {
                refreshWebData(1);
            }
        });
        //背景与刷新滑动基于同一滑动位置
        activityBinding.refreshLayout.setOnScrollListener(offset -> activityBinding.bg.setOffset(offset));
        activityBinding.bg.setMinSideHeight(activityBinding.titleBar, activityBinding.tabIndicator);

        // The next page is size / 10 + 1 with integer division: 20 loaded items give page 3, and
        // 25 items also give page 3.
        adapter = new ActivityAdapter(() -> refreshWebData(activityList.size() / 10 + 1));
        activityBinding.recycleView.setLayoutManager(new LinearLayoutManager(context));
        activityBinding.recycleView.setAdapter(adapter);
        activityBinding.recycleView.addItemDecoration(new RecyclerViewDivider(getActivity()).height(DpUtilsUp.dp2px(10)).column(1));

        List<BaseRecyclerAdapter.DataHolder> list = new ArrayList<>();
        // The list starts with only the empty-state row until the first ActivityListRefresh
        // arrives.
        list.add(new BaseRecyclerAdapter.DataHolder(3));
        adapter.setDatas(list);

        activityBinding.radioCurrent.setOnCheckedChangeListener((buttonView, checked) -> {
            // Only a button that becomes checked posts an event, so the unchecked callback never
            // triggers a reload.
            if (!checked) return;
            EventBusUtilsUp.post(new EventActivityTabSelected(1));
        });
        activityBinding.radioOld.setOnCheckedChangeListener((buttonView, checked) -> {
            if (!checked) return;
            EventBusUtilsUp.post(new EventActivityTabSelected(2));
        });

    }

    private void refreshWebData(int page) {
        ActivityInfo info = null;
        // The last loaded activity is used as the paging anchor only when there is more than one
        // activity; the footer and empty-state rows are never used.
        if (activityList.size() > 1)
            info = activityList.get(activityList.size() - 1);
        // Page 1 drops the local list, shows what the database holds for this course and tab, then
        // asks the server; the server's first page also replaces those cached rows.
        if (page == 1) {
            activityList.clear();
            Auth.cur().activity().loadActivityList(context.getCourseId(), activityStatus);
        }
        Auth.cur().activity().fetchActivityList(context.getCourseId(), activityStatus, info, page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventActivityTabSelected msg) {
        switch (msg.getType()) {
            case 1:
                activityStatus = 1;
                break;
            case 2:
                activityStatus = 2;
                break;
            default:
                // Only tab types 1 and 2 are valid; anything else throws.
                throw new IllegalStateException("unknown type " + msg.getType());
        }
        refreshWebData(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityListRefresh msg) {
        // Stops the pull-down indicator on both success and error.
        activityBinding.refreshLayout.complete();
        if (msg.getResp().isError()) {
            // When more than 10 items are loaded, a paging error shows no toast and the current
            // list stays on screen.
            if (activityList.size() <= 10) {
                showToastMessage("获取活动列表出错,\n" + msg.getResp().getInfo());
            }
        } else {
            // The event carries the whole cached list for this course and tab rather than one
            // page, so it replaces activityList outright.
            activityList = msg.getActivityList();
            List<BaseRecyclerAdapter.DataHolder> list = new ArrayList<>();
            for (ActivityInfo item : activityList) {
                list.add(new BaseRecyclerAdapter.DataHolder(1, item));
            }
            if (list.size() == 0) {
                list.add(new BaseRecyclerAdapter.DataHolder(3));
            }
            // The footer appears only when at least a full page is loaded: 7 items show no footer,
            // so auto-load cannot start, while 10 or more add it after the rows.
            if (activityList.size() >= 10) {
                list.add(new BaseRecyclerAdapter.DataHolder(2));
            }
            adapter.setDatas(list);
        }
    }

    @Override
    public void onHiddenChanged(boolean becomeHidden) {
        super.onHiddenChanged(becomeHidden);
        // The status bar mode is reset only when the fragment becomes visible again.
        if (becomeHidden)
            return;
        activityBinding.titleBar.setUpStatusBarLightMode(false);
    }


}
