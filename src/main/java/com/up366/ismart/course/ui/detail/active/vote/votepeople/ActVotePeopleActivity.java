/*
 * Shows who voted for one option of a course activity. onCreate stops when there is no network
 * connection. Otherwise it injects the views, starts the fetch through IActivityMgr in initData,
 * and at once renders the still-empty list with initViewData. When the fetch succeeds, the
 * callback swaps in the returned list and renders again. So the screen first shows the empty-state
 * tip and a zero count, then the real voters.
 */
package com.up366.ismart.course.ui.detail.active.vote.votepeople;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.utils.NetworkStatus;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.course.logic.detail.active.IActivityMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动投票人员列表
 *
 */

@ContentView(R.layout.is_act_vote_people_refresh_list)
public class ActVotePeopleActivity extends BaseActivity {
    @ViewInject(R.id.is_course_vote_people_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.is_course_vote_people_load_tip)
    private View noHomeworkTip;
    @ViewInject(R.id.act_title_tv)
    private TextView courseTitle;
    @ViewInject(R.id.is_course_vote_people_listsize)
    private TextView tvListSize;

    private String activityId;
    private String optionId;
    private ActVotePeopleAdapter adapter;
    /**
     * Starts as an empty list in initData so the first initViewData call has something to size;
     * the web result replaces it whole.
     */
    private List<ActVotePeople> votePersonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before view injection, so on a dead network the activity finishes without
        // touching any injected view or starting the fetch.
        if (!NetworkStatus.isConnected()) {
            showToastMessage("请先连接网络！");
            finish();
            return;
        }
        // Must run before initData, which writes the course name into the injected courseTitle
        // view.
        ViewUtils.inject(this);
        initData();
        initViewData();
    }

    private void initData() {
        Intent intent = getIntent();
        activityId = intent.getStringExtra("activityId");
        optionId = intent.getStringExtra("optionId");
        String courseName = intent.getStringExtra("courseName");
        courseTitle.setText(courseName);

        votePersonList = new ArrayList<>();

        //获取投票列表
        IActivityMgr mgr = ContextMgr.getService(IActivityMgr.class);
        // Result code 0 means success; any other code only shows a toast with the returned text
        // and leaves the empty list on screen.
        mgr.getActVotePeopleFromWeb(activityId, optionId, new IActivityMgr.actVotePeopleResult() {
            @Override
            public void onResult(int result, String strContext, List<ActVotePeople> votePeoples) {
                if (result == 0) {
                    votePersonList = votePeoples;
                    initViewData();
                } else {
                    showToastMessage("刷新失败！" + strContext);
                }
            }
        });

    }

    private void initViewData() {
        // A fresh adapter is built on every call, so the second call after the fetch replaces the
        // first adapter rather than updating it.
        adapter = new ActVotePeopleAdapter(this);
        pullToRefreshListView.setAdapter(adapter);
        // An empty list makes the tip view, cast to TextView here, read 无人投票. With three voters
        // the count reads 共3人投票 and the tip is hidden.
        if (votePersonList.size() <= 0) {
            noHomeworkTip.setVisibility(View.VISIBLE);
            ((TextView) noHomeworkTip).setText("无人投票");
        } else {
            noHomeworkTip.setVisibility(View.GONE);
        }
        tvListSize.setText("共" + votePersonList.size() + "人投票");
        adapter.setDatas(votePersonList);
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

    @OnClick({R.id.title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
