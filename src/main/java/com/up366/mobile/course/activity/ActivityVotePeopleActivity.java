/*
 * Shows who voted for one option of an activity, newest vote first, under a header that compares
 * the voter count with a total. onCreate reads activityId, optionId, totalNum and courseName from
 * the launching Intent before building views, because the title and the fetch use them. The fetch
 * runs once on open and again on each pull-down. Its result arrives as an
 * ActivityVotePeopleInfoRefresh event on the main thread, so the activity registers with the event
 * bus in onCreate and unregisters in onDestroy.
 */
package com.up366.mobile.course.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.ActivityVotePeopleInfoRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.activity.modle.ActivityVotePeopleInfo;
import com.up366.mobile.databinding.CourseActivityVotePeopleActivityBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityVotePeopleActivity extends BaseActivity {
    private String activityId;
    private String optionId;
    private String courseName;
    private int totalNum;
    private CourseActivityVotePeopleActivityBinding binding;
    private ActivityVotePeopleAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.course_activity_vote_people_activity);
        // Registering before initView starts the first fetch means the reply event finds this
        // subscriber.
        EventBusUtilsUp.register(this);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initData() {
        Intent intent = getIntent();
        activityId = intent.getStringExtra("activityId");
        optionId = intent.getStringExtra("optionId");
        // Defaults to 0 when the extra is absent; it is used only as the denominator in the
        // header.
        totalNum = intent.getIntExtra("totalNum", 0);
        courseName = intent.getStringExtra("courseName");

    }

    private void initView() {
        // A plain label until the first successful result replaces it with counts.
        binding.votePeopleNum.setText("投票人数");
        binding.titleBar.setTitle(courseName);
        // Pull-down repeats the same fetch, and its reply also comes back through onMessageEvent.
        binding.refreshLayout.setOnPullDownListener(()->Auth.cur().activity().fetchActivityVotePeopleInfo(activityId, optionId));
        adapter = new ActivityVotePeopleAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        Auth.cur().activity().fetchActivityVotePeopleInfo(activityId, optionId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVotePeopleInfoRefresh event){
        // Stop the refresh indicator in both branches, whether the reply is an error or data.
        binding.refreshLayout.complete();
        if(event.getResp().isError()){
            // On error, the list and header keep their previous contents.
            ToastUtils.show(event.getResp().getInfo());
        }else{
            List<ActivityVotePeopleInfo> votePeopleInfos = event.getActivityVotePeopleInfos();
            // Sort descending by vote time. For times 100 and 200, compare(100, 200) returns
            // positive, so 200 comes first.
            Collections.sort(votePeopleInfos, new Comparator<ActivityVotePeopleInfo>() {
                @Override
                public int compare(ActivityVotePeopleInfo o1, ActivityVotePeopleInfo o2) {
                    return Long.compare(o2.getVoteTime(), o1.getVoteTime());
                }
            });
            List<BaseRecyclerAdapter.DataHolder> list = new ArrayList<>();
            for (ActivityVotePeopleInfo info :
                    votePeopleInfos) {
                // Type 1 is the voter row in ActivityVotePeopleAdapter.
                list.add(new BaseRecyclerAdapter.DataHolder(1, info));
            }
            // An empty result gets one type-3 row, so the list shows a no-voters message instead
            // of staying blank.
            if(votePeopleInfos.size() == 0){
                list.add(new BaseRecyclerAdapter.DataHolder(3));
            }
            adapter.setDatas(list);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // The header becomes the label plus the voter count, followed by "/totalNum" in a
            // lighter colour; 3 voters of 10 reads 投票人数3/10.
            SpannableString spannableString = new SpannableString("投票人数"+votePeopleInfos.size());
            spannableString.setSpan(new ForegroundColorSpan(0xff111111), 0, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
            SpannableString spannableString2 = new SpannableString("/" + totalNum);
            spannableString2.setSpan(new ForegroundColorSpan(0xff999999), 0, spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString2);
            binding.votePeopleNum.setText(spannableStringBuilder);
        }
    }
}
