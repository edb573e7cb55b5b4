/*
 * Shows a course's tests split into ongoing and ended tabs. Tab changes, pull-down refresh and
 * finished log uploads all ask Auth's homework manager to fetch the list for the current course,
 * using the filter kept in testStatus. The result comes back as a HomeworkListRefresh event on the
 * main thread and replaces the adapter's rows. The fragment stays registered with EventBus from
 * onCreate to onDestroy and must be hosted by CourseMainActivity, whose course id, name and stage
 * it reads.
 */
package com.up366.mobile.course.homework;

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
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.EventHomeworkTabSelected;
import com.up366.mobile.common.event.HomeworkListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.databinding.CourseHomeworkFragmentBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeworkFragment extends BaseFragment {

    private CourseHomeworkFragmentBinding binding;
    private CourseMainActivity context;
    private HomeworkAdapter adapter;
    /**
     * The filter shared by every refetch. It starts at ongoing to match the first tab event.
     */
    private int testStatus = HomeworkInfo.TEST_STATUS_NOT_OVER;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.course_homework_fragment, container, false);
        // The first fetch comes from a tab-1 event posted 20 ms later, after initView has built
        // the adapter that the resulting refresh event fills.
        TaskUtils.postMainTaskDelay(20, () -> EventBusUtilsUp.post(new EventHomeworkTabSelected(1)));
        initView();
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        // The cast throws ClassCastException under any other activity. initView reads this field,
        // and the fragment lifecycle runs onCreate before onCreateView.
        context = (CourseMainActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        binding.titleBar.setTitle(context.getCourseName());
        // Pull-down refetches with whichever tab filter is current.
        binding.refreshLayout.setOnPullDownListener(() -> Auth.cur().homework().fetchHomeworkList(context.getCourseId(), testStatus));
        binding.refreshLayout.setOnScrollListener(distanceY -> binding.bg.setOffset(distanceY));
        binding.bg.setMinSideHeight(binding.titleBar, binding.tabIndicator);

        adapter = new HomeworkAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(context));//竖直滚动
        binding.recycleView.setAdapter(adapter);
        binding.recycleView.addItemDecoration(new RecyclerViewDivider(getActivity())
                .height(DpUtilsUp.dp2px(10))//分隔线高度
                .column(1));
        // Checking a radio posts the same event the initial load uses, so the
        // EventHomeworkTabSelected handler is the only place that sets testStatus.
        binding.radioCurrent.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                EventBusUtilsUp.post(new EventHomeworkTabSelected(1));
            }
        });
        binding.radioOld.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                EventBusUtilsUp.post(new EventHomeworkTabSelected(2));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventHomeworkTabSelected event) {
        switch (event.getType()) {
            case 1:
                testStatus = HomeworkInfo.TEST_STATUS_NOT_OVER;
                Auth.cur().homework().fetchHomeworkList(context.getCourseId(), testStatus);
                break;
            case 2:
                testStatus = HomeworkInfo.TEST_STATUS_OVER;
                Auth.cur().homework().fetchHomeworkList(context.getCourseId(), testStatus);
                break;
            default:
                // Only types 1 and 2 are valid; any other type throws on the main thread.
                throw new IllegalStateException("unknown type " + event.getType());

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeworkListRefresh event) {
        // The refresh indicator is stopped first, so it ends on both error and success.
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            // On error the adapter keeps its previous rows.
            showToastMessage("获取测验列表出错,\n" + event.getResp().getInfo());
        } else {
            List<BaseRecyclerAdapter.DataHolder> homeworks = new ArrayList<>();
            for (HomeworkInfo h : event.getHomeworkInfos()) {
                // stageId is not part of the fetched data, so each item is stamped here before
                // binding.
                h.setStageId(context.getStageId());
                homeworks.add(new BaseRecyclerAdapter.DataHolder(1, h));
            }
            // An empty result becomes a single viewType-3 row, so the adapter shows the empty-list
            // tip instead of a blank list.
            if (homeworks.size() == 0) {
                homeworks.add(new BaseRecyclerAdapter.DataHolder(3));
            }
            adapter.setDatas(homeworks);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent event) {
        if (event.isSuccess() || event.isFailed()) {
            // Only upload events of type 0 trigger a reload, whether the upload succeeded or
            // failed.
            if (event.getType() == 0) {
                Auth.cur().homework().fetchHomeworkList(context.getCourseId(), testStatus);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar mode is reset only when the fragment becomes visible.
        if (hidden)
            return;
        binding.titleBar.setUpStatusBarLightMode(false);
    }
}
