/*
 * Shows the statistics list for the current course. In onCreate it registers on the event bus and
 * keeps the host CourseMainActivity. It then builds a pull-to-refresh RecyclerView, shows a
 * loading placeholder and asks the course logic to fetch counts for the activity's course id. The
 * answer arrives later as a CourseCountData event on the main thread. The handler stops the
 * refresh spinner and replaces the rows with either an error holder or the converted results. A
 * query button opens CountProgressQuestionActivity.
 */
package com.up366.mobile.course.count;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.event.CourseCountData;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.databinding.CountMainLayoutBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountMainFragment extends BaseFragment {

    /**
     * Set in onCreate, which runs before onCreateView, so initView can already read the course
     * name and id from it; the cast there throws if the host is any other activity type.
     */
    private CourseMainActivity context;
    private CountMainLayoutBinding mainBinding;
    private CountMainAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainBinding = DataBindingUtil.inflate(inflater, R.layout.count_main_layout, container, false);
        initView();
        return mainBinding.getRoot();
    }

    private void initView() {
        CountMainFragment fragment = this;
        mainBinding.titleBar.setTitle(context.getCourseName());
        // Pulling down repeats the same fetch; the list is not touched here but only when
        // onMessageEvent receives the result.
        mainBinding.refreshLayout.setOnPullDownListener(() -> Auth.cur().course().fetchCourseCount(context.getCourseId()));
        adapter = new CountMainAdapter();
        mainBinding.recyclerView.setAdapter(adapter);
        mainBinding.recyclerView.addItemDecoration(new RecyclerViewDivider(context).height(1).color(Color.LTGRAY));
        mainBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mainBinding.courseQuery.setOnClickListener(v -> {
            fragment.startActivity(new Intent(fragment.getActivity(), CountProgressQuestionActivity.class));
        });
        // The loading placeholder stays visible until the first CourseCountData event replaces it.
        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
        Auth.cur().course().fetchCourseCount(context.getCourseId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so events are delivered
        // for the fragment's whole lifetime, not only while it is visible.
        EventBusUtilsUp.register(this);
        context = (CourseMainActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseCountData event) {
        // Called before the error check, so the pull-down spinner stops on both failure and
        // success.
        mainBinding.refreshLayout.complete();
        if (event.resp.isError()) {
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
            return;
        }

        adapter.setDatas(DataHolderUtils.convertToDataHolder(event.result));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        // Only when the fragment becomes visible again is the light status-bar mode re-applied;
        // hiding it changes nothing.
        mainBinding.titleBar.setUpStatusBarLightMode(true);
    }
}
