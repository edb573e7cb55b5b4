/*
 * Builds the course homework screen with two swipeable tabs. onCreateView inflates the layout,
 * injects the annotated views, shows the course name from getCourseInfo and then calls
 * setupViewPager. setupViewPager makes one HwListFragment per tab and binds the pager and the tab
 * bar to them. onResume and onPause open and close a page-view record under the class's simple
 * name. onHiddenChanged passes the hidden flag down to both lists, which exist only once
 * setupViewPager has run.
 */
package com.up366.mobile.course.detail.homework;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.mobile.R;
import com.up366.mobile.course.detail.BaseCourseFragment;
import com.up366.mobile.course.detail.homework.list.HwListFragment;
import com.up366.mobile.homework.ViewPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  功能描述：作业类型选择界面
 *  1.未完成的作业
 *  2.已完成的作业
 */
public class CourseHwMainFragment extends BaseCourseFragment {

    @ViewInject(R.id.title_text)
    private TextView tvTitle;

    @ViewInject(R.id.hw_sort_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.hw_sort_tablayout)
    private TabLayout mTabLayout;
    /**
     * Cleared at the start of each setup, so building the view a second time still leaves exactly
     * two pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPagerFragmentAdapter adapter;
    HwListFragment curListFragment;//未完成的作业
    HwListFragment finishListFragment;//已完成的作业

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.is_course_hw_main, null);
        // Injection must come before tvTitle and the pager are touched; until then those fields
        // are null.
        ViewUtils.inject(this, v);

        tvTitle.setText(getCourseInfo().getCourseName());
        setupViewPager();

        return v;
    }

    /**
     * Only the back arrow is bound here, and it closes the whole hosting activity rather than
     * popping this fragment.
     */
    @OnClick({R.id.iscdm_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iscdm_title_back:
                this.getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passed on so each list ends a pull-down left running when the tab is switched.
        curListFragment.onHiddenChanged(hidden);
        finishListFragment.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    private void setupViewPager() {
        List<String> titles = new ArrayList<>();
        titles.add("未完成作业");
        titles.add("已完成作业");
        fragments.clear();
        // dataType 0 lists the homework not yet done, 1 the finished homework; set before the
        // list fragments create their views.
        curListFragment = new HwListFragment();
        curListFragment.setDataType(0);
        finishListFragment = new HwListFragment();
        finishListFragment.setDataType(1);
        fragments.add(curListFragment);
        fragments.add(finishListFragment);
        // The child fragment manager is used because the two lists live inside this fragment, not
        // directly in the activity.
        adapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        // Fixed mode gives both tabs an equal share of the bar width.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are built from the adapter's page titles, so index 0 becomes the unfinished tab and
        // index 1 the finished one, and they stay in step with swipes.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
