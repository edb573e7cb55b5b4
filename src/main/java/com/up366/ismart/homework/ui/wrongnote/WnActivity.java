/*
 * Shows the wrong-question notebook: a tab strip of subjects over a ViewPager, plus a popup that
 * switches how wrong questions are grouped. On creation it injects views, registers on the event
 * bus and builds the pager from the subject list held by IDictDataMgr. A subject dictionary update
 * rebuilds the pager. Choosing a grouping writes WnListFragment.curTag first and then posts
 * WnGroupEvent, so listening fragments reload with the new tag. A SimliarQuestion event opens
 * DetailMainActivity.
 */
package com.up366.ismart.homework.ui.wrongnote;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.DictDataUpdate;
import com.up366.ismart.common.event_bus.SimliarQuestion;
import com.up366.ismart.common.event_bus.WnGroupEvent;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseFragmentActivity;
import com.up366.ismart.homework.db.dictdata.SubjectInfo;
import com.up366.ismart.homework.logic.dictdata.IDictDataMgr;
import com.up366.ismart.homework.ui.exercise.DetailMainActivity;
import com.up366.ismart.homework.ui.homework.fragment.finish.ViewPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本
 */

@ContentView(R.layout.wn_activity_main)
public class WnActivity extends BaseFragmentActivity {

    /**
     * The views below are filled by ViewUtils.inject in onCreate, so they are null before that
     * call.
     */
    @ViewInject(R.id.wn_subject_tablayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.wn_subject_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.wn_iv_group)
    private ImageView ivGroup;
    @ViewInject(R.id.wn_tv_group)
    private TextView tvGroup;

    /**
     * Grouping codes; they must match the same-named constants in WnListFragment, whose list
     * loader switches on these values.
     */
    private static final int GROUP_TAG_TIME = 0;
    private static final int GROUP_TAG_QUESTION = 1;


    /**
     * Pages for the ViewPager; cleared and refilled on each setupViewPager call.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private List<SubjectInfo> subjectList;

    private ViewPagerFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before setupViewPager, which uses mTabLayout and mViewPager.
        ViewUtils.inject(this);
        // Registered here and unregistered in onDestroy, so DictDataUpdate and SimliarQuestion
        // events reach this activity only between those two calls.
        EventBusUtils.register(this);
        setupViewPager();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @OnClick({R.id.wn_title_back, R.id.wn_ll_group})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.wn_title_back:
                finish();
                break;
            case R.id.wn_ll_group:
                // The arrow points up while the popup is open; the dismiss listener below turns it
                // back down.
                ivGroup.setImageResource(R.drawable.jiantou_up);
                PopupMenu popupMenu = new PopupMenu(this, v);
                MenuInflater inflater = popupMenu.getMenuInflater();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the two known items report the click as handled; any other item
                        // returns false.
                        boolean result = false;
                        switch (item.getItemId()) {
                            case R.id.wn_time:
                                tvGroup.setText("按时间分布");
                                // The shared static tag is set before the event is posted, so a
                                // fragment reloading on WnGroupEvent already sees the new
                                // grouping.
                                WnListFragment.curTag = GROUP_TAG_TIME;
                                EventBusUtils.post(new WnGroupEvent(GROUP_TAG_TIME));
                                result = true;
                                break;
                            case R.id.wn_question_type:
                                tvGroup.setText("按题型分布");
                                WnListFragment.curTag = GROUP_TAG_QUESTION;
                                EventBusUtils.post(new WnGroupEvent(GROUP_TAG_QUESTION));
                                result = true;
                                break;
                        }
                        return result;

                    }
                });
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        ivGroup.setImageResource(R.drawable.jiantou_down);
                    }
                });
                inflater.inflate(R.menu.menu_wn_popup_menu, popupMenu.getMenu());
                popupMenu.show();
                break;
            default:
                break;
        }
    }

    private void setupViewPager() {
        subjectList = ContextMgr.getService(IDictDataMgr.class).getSubjectList();
        List<String> titles = new ArrayList<>();
        // A null or empty subject list leaves nothing to page through, so the else branch shows a
        // toast and closes the activity.
        if (subjectList != null && subjectList.size() > 0) {
            for (SubjectInfo subjectInfo : subjectList) {
                titles.add(subjectInfo.getName());
                mTabLayout.addTab(mTabLayout.newTab().setText(subjectInfo.getName()));
            }
            // Titles and tabs get one entry per subject, but only one page is built: a
            // WnListFragment bound to the first subject.
            fragments.clear();
            WnListFragment listFragment = new WnListFragment();
            listFragment.setWnCurSubject(subjectList.get(0));
            fragments.add(listFragment);
            adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments, titles);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mViewPager.setAdapter(adapter);
            mViewPager.setOffscreenPageLimit(0);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setTabsFromPagerAdapter(adapter);
        } else {
            showToastMessage("缺失科目信息，请重新进入...");
            finish();
        }
    }

    /**
     * Rebuilds the pager when the subject dictionary changes; other dictionary types are ignored.
     */
    public void onEventMainThread(DictDataUpdate e) {
        if (e.getDictType() == DictDataUpdate.SUBJECT) {
            setupViewPager();
        }
    }

    /**
     * Opens the exercise detail screen with from value 4, unlike the 3 that WnListFragment sends
     * when it opens wrong-question details.
     */
    public void onEventMainThread(SimliarQuestion e){
        Intent intent = new Intent(this,DetailMainActivity.class);
        intent.putExtra("from",4);
        startActivity(intent);
    }
}
