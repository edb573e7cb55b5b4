/*
 * Shows a course's activities as two swipeable tabs: a current-activity list and a past-activity
 * list. onCreateView inflates the layout and binds the annotated views before setupViewPager,
 * which needs both the tab layout and the pager. Each child list gets this fragment's courseId
 * before it is added, so both tabs query the same course.
 */
package com.up366.ismart.course.ui.detail.active.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.ismart.R;
import com.up366.ismart.course.ui.detail.BaseCourseFragment;
import com.up366.ismart.course.ui.detail.active.main.currentact.ActCurrentListFragment;
import com.up366.ismart.course.ui.detail.active.main.overact.ActOverListFragment;
import com.up366.ismart.homework.ui.homework.fragment.finish.ViewPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseActiveFragment extends BaseCourseFragment {

    @ViewInject(R.id.act_sort_tablayout)
    private TabLayout mTabLayout;

    @ViewInject(R.id.act_sort_viewpager)
    private ViewPager mViewPager;

    /**
     * Pages in tab order: index 0 is the current list and index 1 is the past list, matching the
     * titles list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPagerFragmentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.is_course_active, null);
        ViewUtils.inject(this,v);
        setupViewPager();
        return v;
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

    private void setupViewPager() {

        // Tab labels are "current activities" then "past activities". The adapter pairs titles
        // with fragments by index, so the two lists must stay in the same order.
        List<String> titles = new ArrayList<>();
        titles.add("当前活动");
        titles.add("以往活动");

        // Cleared because onCreateView runs again whenever this fragment's view is recreated.
        // Without it, each rebuild would append two more pages.
        fragments.clear();
        ActCurrentListFragment curlistFragment = new ActCurrentListFragment();
        ActOverListFragment overlistFragment = new ActOverListFragment();
        curlistFragment.setCourseId(courseId);
        overlistFragment.setCourseId(courseId);
        fragments.add(curlistFragment);
        fragments.add(overlistFragment);

        // Uses this fragment's child manager rather than the activity's fragment manager, so the
        // tab fragments belong to this fragment.
        adapter = new ViewPagerFragmentAdapter(getChildFragmentManager(),
                fragments, titles);
        mViewPager.setAdapter(adapter);
        // Fixed mode splits the bar evenly between the two tabs instead of scrolling.
        // setupWithViewPager then builds one tab per pager page and keeps tab taps and swipes in
        // step.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);
    }

}
