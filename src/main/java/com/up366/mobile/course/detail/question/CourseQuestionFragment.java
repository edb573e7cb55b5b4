/*
 * Shows a course's questions in three tabs, all questions, the user's own and those addressed to
 * the user, inside a ViewPager with a TabLayout. The title bar shows the course name, the back
 * button closes the host activity, and the ask button opens QuestionPublishActivity. The inner
 * adapter creates the three list fragments and stores them in this fragment's fields, which lets
 * onHiddenChanged forward the hidden state to each tab. Analytics page timing starts in onResume
 * and ends in onPause.
 */
package com.up366.mobile.course.detail.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.up366.mobile.course.detail.addimg.util.Bimp;
import com.up366.mobile.course.detail.question.publish.QuestionPublishActivity;
import com.up366.mobile.course.detail.question.quelist.CourseQuestionListFragment;

import java.util.ArrayList;
import java.util.List;

public class CourseQuestionFragment extends BaseCourseFragment{

    private ViewPagerFragmentAdapter adapter;

    /**
     * Created by the adapter's initData and kept here so onHiddenChanged can reach them; they stay
     * null until initView has run.
     */
    private CourseQuestionListFragment allfragment;
    private CourseQuestionListFragment mineFragment;
    private CourseQuestionListFragment inviteMeFragment;

    @ViewInject(R.id.course_que_tablayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.course_que_viewpager)
    private ViewPager mViewPager;

    @ViewInject(R.id.title_text)
    private TextView tvTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.is_course_que, null);
        // Injection has to come before any use of the annotated views, since tvTitle, mTabLayout
        // and mViewPager are null until it runs.
        ViewUtils.inject(this, v);
        tvTitle.setText(getCourseInfo().getCourseName());

        initView();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the simple class name as the page name, and onPause ends the same name, so the
        // start and end calls always pair up.
        MobclickAgent.onPageStart(this.getClass()
                .getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass()
                .getSimpleName());
    }

    @OnClick({R.id.iscdm_title_back, R.id.curse_detail_ask_question})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iscdm_title_back:
                getActivity().finish();
                break;
            case R.id.curse_detail_ask_question:
                // Empties the shared static Bimp.tempSelectBitmap collection before the publish
                // screen opens, so it does not start with entries left from an earlier use.
                Bimp.tempSelectBitmap.clear();

                Intent intent = new Intent(getActivity(), QuestionPublishActivity.class);
                // These extra keys, "name", "courseId" and "fromType", must match the keys
                // QuestionPublishActivity reads; QUESTION_FLAG selects its question mode.
                intent.putExtra("name", getCourseInfo().getCourseName());
                intent.putExtra("courseId", getCourseId());
                intent.putExtra("fromType", QuestionPublishActivity.QUESTION_FLAG);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initView() {

        // The adapter uses the child fragment manager, so the tab fragments belong to this
        // fragment.
        adapter = new ViewPagerFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // With three pages a limit of 3 covers both neighbours of any page, so no tab is torn down
        // while swiping between them.
        mViewPager.setOffscreenPageLimit(3);
        // The tabs are built from the adapter's getPageTitle, so their order follows the titles
        // list.
        mTabLayout.setupWithViewPager(mViewPager);
    }



    class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists: the title at index i labels the fragment at index i.
         */
        private List<Fragment> fragments = new ArrayList<Fragment>();
        private List<String> titles = new ArrayList<String>();

        public ViewPagerFragmentAdapter(FragmentManager fm) {
            super(fm);
            initData();
        }

        private void initData() {
            // Only the first adapter built creates the fragments; a later one reuses them. Data
            // types 0, 1 and 2 follow the same order as the titles below.
            if (allfragment == null) {
                allfragment = new CourseQuestionListFragment();
                allfragment.setDataType(0);
                mineFragment = new CourseQuestionListFragment();
                mineFragment.setDataType(1);
                inviteMeFragment = new CourseQuestionListFragment();
                inviteMeFragment.setDataType(2);
            }
            // Clearing first keeps the count at exactly three even if initData runs again.
            fragments.clear();
            fragments.add(allfragment);
            fragments.add(mineFragment);
            fragments.add(inviteMeFragment);
            titles.clear();
            titles.add("所有问答");
            titles.add("我问的");
            titles.add("问我的");

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as removed whenever
         * notifyDataSetChanged is called, so all pages are rebuilt.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Requires initView to have run, because the three tab fragments are dereferenced directly.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        allfragment.onHiddenChanged(hidden);
        mineFragment.onHiddenChanged(hidden);
        inviteMeFragment.onHiddenChanged(hidden);
    }
}
