/*
 * Runs a vote page. It fetches the vote detail and the per-option result tally, then rebuilds the
 * list either as a ballot or as results. It is a ballot of selectable options when the status is 2
 * and the intent's type is 1; otherwise it lists the results with totals. Results arrive as
 * main-thread EventBus events into activityVoteInfo and activityVoteResultInfos, and refreshList
 * rebuilds every row from them, showing nothing until the detail has arrived. Selection events
 * change the options' checked flags in place and redraw, and a successful submit refetches both
 * the detail and the tally.
 */
package com.up366.mobile.course.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.ActivityVoteChecked;
import com.up366.mobile.common.event.ActivityVoteDetailInfoRefresh;
import com.up366.mobile.common.event.ActivityVoteResultInfoRefresh;
import com.up366.mobile.common.event.ActivityVoteSelected;
import com.up366.mobile.common.event.ActivityVoteSubmitRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteResultInfo;
import com.up366.mobile.databinding.CourseActivityVoteActivityBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityVoteActivity extends BaseActivity {
    private CourseActivityVoteActivityBinding binding;
    private ActivityVoteInfo activityVoteInfo;
    /**
     * Replaced whole by each successful result event rather than merged.
     */
    private List<ActivityVoteResultInfo> activityVoteResultInfos = new ArrayList<>();
    private ActivityVoteAdapter adapter;
    private String activityId;
    private String courseName;

    /**
     * Read from the intent's "type" extra with a default of 1; only type 1 can show the ballot.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.course_activity_vote_activity);
        // Registered before the first fetches in initView; onDestroy unregisters it.
        EventBusUtilsUp.register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        activityId = getIntent().getStringExtra("activityId");
        courseName = getIntent().getStringExtra("courseName");
        type = getIntent().getIntExtra("type", 1);
        binding.titleBar.setTitle(courseName);

        // Pull-down refetches both. Only the result-event handler calls complete(), so the spinner
        // stops when the tally responds.
        binding.refreshLayout.setOnPullDownListener(() -> {
            Auth.cur().activity().fetchActivityVoteInfo(activityId);
            Auth.cur().activity().fetchActivityVoteResultInfo(activityId);
        });
        binding.refreshLayout.setOnScrollListener(offset -> binding.bg.setOffset(offset));
        binding.bg.setMinSideHeight(binding.titleBar);
        adapter = new ActivityVoteAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        // The voters view stays hidden, with a count of 0, until refreshList takes the results
        // branch.
        binding.votePeople.setVisibility(View.GONE);
        binding.votePeople.setVotePeopleData(courseName, activityId, 0);
        Auth.cur().activity().fetchActivityVoteInfo(activityId);
        Auth.cur().activity().fetchActivityVoteResultInfo(activityId);
    }

    /**
     * Row types used here: 0 is the header, 5 the summary with the vote count, 6 or 7 an option, 8
     * a row with the whole vote info and 9 a result. Type 11 goes between entries, 12 closes a
     * group and 3 is the no-data tip.
     */
    private void refreshList() {
        List<BaseRecyclerAdapter.DataHolder> list = new ArrayList<>();
        if (activityVoteInfo == null)
            return;
        list.add(new BaseRecyclerAdapter.DataHolder(0, activityVoteInfo));
        // Adds up every result's value, so 3, 5 and 0 give 8. This is stored before either branch
        // runs.
        int voteSize = 0;
        for (ActivityVoteResultInfo resultInfo : activityVoteResultInfos) {
            voteSize = voteSize + resultInfo.getValue();
        }
        activityVoteInfo.setVoteNum(voteSize);
        list.add(new BaseRecyclerAdapter.DataHolder(5, activityVoteInfo));
        // After each option an 11 row is added, including after the last one, and then 8 and 12
        // end the ballot.
        if (activityVoteInfo.getStatus() == 2 && type == 1) {
            List<ActivityVoteInfo.Option> options = activityVoteInfo.getOptions();
            // A select count of 1 uses single-choice rows (6); any other value, including 0, uses
            // multi-choice rows (7).
            if (activityVoteInfo.getSelectNum() == 1) {
                for (ActivityVoteInfo.Option option : options) {
                    list.add(new BaseRecyclerAdapter.DataHolder(6, option));
                    list.add(new BaseRecyclerAdapter.DataHolder(11));
                }
            } else {
                for (ActivityVoteInfo.Option option : options) {
                    list.add(new BaseRecyclerAdapter.DataHolder(7, option));
                    list.add(new BaseRecyclerAdapter.DataHolder(11));
                }
            }
            list.add(new BaseRecyclerAdapter.DataHolder(8, activityVoteInfo));
            list.add(new BaseRecyclerAdapter.DataHolder(12));
        } else {
            binding.votePeople.setVisibility(View.VISIBLE);
            // Computed the same way as voteSize and stored as the vote's total ticket count.
            int total = 0;
            for (int i = 0; i < activityVoteResultInfos.size(); i++) {
                ActivityVoteResultInfo item = activityVoteResultInfos.get(i);
                total = total + item.getValue();
            }
            activityVoteInfo.setTotalTicket(total);

            int i = 0;
            for (ActivityVoteResultInfo resultInfo : activityVoteResultInfos) {
                resultInfo.setTotalTicket(total);
                resultInfo.setActivityId(activityId);
                resultInfo.setCourseName(courseName);
                resultInfo.setIsPublic(activityVoteInfo.getIsPublic());
                resultInfo.setTotalCount(activityVoteInfo.getTotalCount());
                // Colours cycle by position as 0, 1, 2, 0, so the fourth result gets 0. Each
                // result also receives the totals and context it needs to draw its own row.
                resultInfo.setColor(i % 3);
                i++;
                list.add(new BaseRecyclerAdapter.DataHolder(9, resultInfo));
                // The last result is followed by a 12 row instead of 11.
                if (i != activityVoteResultInfos.size())
                    list.add(new BaseRecyclerAdapter.DataHolder(11));
                else
                    list.add(new BaseRecyclerAdapter.DataHolder(12));
            }
        }
        // Appended after all other rows when there are no options or no results, so a ballot with
        // options but an empty tally still ends with the no-data tip.
        if (activityVoteInfo.getOptions().size() == 0 || activityVoteResultInfos.size() == 0) {
            list.add(new BaseRecyclerAdapter.DataHolder(3));
        }
        adapter.setDatas(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVoteDetailInfoRefresh event) {
        this.activityVoteInfo = event.getActivityVoteInfo();
        // The detail's total count is passed to the voters view before the list is rebuilt.
        binding.votePeople.setVotePeopleData(courseName, activityId, activityVoteInfo.getTotalCount());
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVoteSelected event) {
        // Single choice: only options whose id equals the event's id stay checked, and every other
        // option is cleared, so an id that matches nothing clears all of them.
        String id = event.getId();
        for (ActivityVoteInfo.Option option : activityVoteInfo.getOptions()) {
            if (option.getId().equals(id))
                option.setChecked(true);
            else
                option.setChecked(false);
        }
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVoteChecked event) {
        String id = event.getId();
        if (event.isChecked()) {
            // The limit is checked only when checking an option. If selectNum is non-zero and that
            // many options are already checked, the change is refused and the list is redrawn from
            // the unchanged options. For example, with selectNum 2 and two options checked, a
            // third is rejected. A selectNum of 0 means no limit.
            int size = 0;
            for (ActivityVoteInfo.Option option : activityVoteInfo.getOptions()) {
                if (option.isChecked()) {
                    size++;
                }
            }
            if (activityVoteInfo.getSelectNum() != 0 && size >= activityVoteInfo.getSelectNum()) {
                ToastUtils.show("最多只能选" + activityVoteInfo.getSelectNum() + "项");
                refreshList();
                return;
            }
        }
        for (ActivityVoteInfo.Option option : activityVoteInfo.getOptions()) {
            if (option.getId().equals(id))
                option.setChecked(event.isChecked());
        }
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVoteSubmitRefresh event) {
        // On success, both fetches are repeated, and the list updates through the detail and
        // result events.
        if (event.getResp().isError()) {
            showToastMessage("投票失败,\n" + event.getResp().getInfo());
        } else {
            //刷新最新数据
            Auth.cur().activity().fetchActivityVoteInfo(activityId);
            Auth.cur().activity().fetchActivityVoteResultInfo(activityId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityVoteResultInfoRefresh event) {
        // Stops the pull-down spinner on both outcomes; an error keeps the previous results.
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            showToastMessage("获取投票结果列表出错,\n" + event.getResp().getInfo());
        } else {
            activityVoteResultInfos = event.getActivityVoteResultInfos();
            refreshList();
        }
    }
}
