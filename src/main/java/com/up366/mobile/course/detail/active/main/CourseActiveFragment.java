/*
 * Shows a course's activities in two tabs, current and ended, each filled by its own
 * ActListFragment. onCreateView inflates and injects the views, puts the course name in the title,
 * then builds the pager and both list fragments. onHiddenChanged relies on onCreateView having
 * created those fragments first. The back button finishes the host activity, and onResume and
 * onPause mark the page's start and end for analytics under the class's simple name.
 */
package com.up366.mobile.course.detail.active.main;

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
import com.up366.mobile.course.detail.active.main.list.ActListFragment;
import com.up366.mobile.homework.ViewPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  功能描述：活动类型选择界面
 *  1.当前活动
 *  2.已结束活动
 */
public class CourseActiveFragment extends BaseCourseFragment {

    @ViewInject(R.id.title_text)
    private TextView tvTitle;

    @ViewInject(R.id.act_sort_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.act_sort_tablayout)
    private TabLayout mTabLayout;
    /**
     * Pages for the pager adapter, in tab order; cleared on each setup so a recreated view does
     * not stack extra pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPagerFragmentAdapter adapter;
    ActListFragment curlistFragment;//当前活动列表
    ActListFragment overlistFragment; //结束活动列表

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.is_course_active,null);
        ViewUtils.inject(this, v);

        tvTitle.setText(getCourseInfo().getCourseName());
        setupViewPager();

        return  v;
    }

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
        // The change goes to both tab lists, not only the one on screen.
        curlistFragment.onHiddenChanged(hidden);
        overlistFragment.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());

    }



    private void setupViewPager(){
        List<String> titles = new ArrayList<>();
        titles.add("当前活动");
        titles.add("已结束活动");
        fragments.clear();
        curlistFragment = new ActListFragment();
        // Type 1 selects current activities and 2 ended ones. The child has not run onCreate yet,
        // so its own load returns early here and the list is filled when its view is created.
        curlistFragment.setDataType(1);
        overlistFragment = new ActListFragment();
        overlistFragment.setDataType(2);
        fragments.add(curlistFragment);
        fragments.add(overlistFragment);
        // Titles line up with fragments by index, and the child fragment manager keeps the tab
        // fragments owned by this fragment.
        adapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), fragments , titles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
