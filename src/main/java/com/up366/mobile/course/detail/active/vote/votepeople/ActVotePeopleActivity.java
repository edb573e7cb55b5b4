/*
 * Shows who voted for one option of a course activity. Without a network connection it shows a
 * toast and closes at once. Otherwise it injects the views, reads the activity, option and course
 * name from the intent, and starts a web request for the voters. It then renders the list it
 * holds, which starts empty. A successful result replaces that list and renders it again, so
 * initViewData is the one place that updates the tip, the count text and the adapter.
 */
package com.up366.mobile.course.detail.active.vote.votepeople;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.db.vote.ActVotePeople;
import com.up366.logic.course.logic.detail.active.IActivityMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:投票人列表
 */
@ContentView(R.layout.is_act_vote_people_refresh_list)
public class ActVotePeopleActivity extends BaseActivity {
    @ViewInject(R.id.is_course_vote_people_refresh_list)
    private ListView listView;//列表视图
    private ActVotePeopleAdapter adapter;//数据适配器
    @ViewInject(R.id.is_course_vote_people_pull_layout)
    private PullRefreshLayout pullRefreshLayout;
    @ViewInject(R.id.act_title_tv)
    private TextView courseTitle;//课程名字
    @ViewInject(R.id.is_course_vote_people_load_tip)
    private View noHomeworkTip;
    @ViewInject(R.id.is_course_vote_people_listsize)
    private TextView tvListSize;//列表尺寸提示文本
    /**
     * Created empty in initData before the request, so initViewData can always call size(); on
     * success it becomes the list the request returned.
     */
    private List<ActVotePeople> votePersonList;//投票数据
    private String activityId;//活动ID
    private String optionId;//选项ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() here only ends the screen; the else branch keeps injection and loading from
        // running.
        if (!NetworkStatus.isConnected()){
            showToastMessage("请先连接网络！");
            finish();
        }else {
            // Must come before initView and initData, which use the injected listView, courseTitle
            // and tip views.
            ViewUtils.inject(this);
            initView();
            initData();
            initViewData();
        }
    }

    private void initView() {
        adapter=new ActVotePeopleAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initData() {
        Intent intent=getIntent();
        activityId=intent.getStringExtra("activityId");
        optionId=intent.getStringExtra("optionId");
        String courseName=intent.getStringExtra("courseName");
        courseTitle.setText(courseName);
        // Set before the request so the initViewData call in onCreate has a list to count even if
        // no result has arrived yet.
        votePersonList=new ArrayList<>();
        ContextMgr.getService(IActivityMgr.class).getActVotePeopleFromWeb(activityId, optionId,new IActivityMgr.actVotePeopleResult() {
            @Override
            public void onResult(int code, String info, List<ActVotePeople> votePeoples) {
                // Only code 0 replaces the list; any other code keeps the current rows and appends
                // info to the failure toast.
                if (code == 0) {
                    votePersonList = votePeoples;
                    initViewData();
                }else {
                    showToastMessage("刷新失败！"+info);
                }
            }
        });
    }

    private void initViewData() {
        // An empty list shows the tip view, which is cast to TextView here, with the "no one
        // voted" text.
        if (votePersonList.size()<=0){
            noHomeworkTip.setVisibility(View.VISIBLE);
            ((TextView)noHomeworkTip).setText("无人投票");
        }else {
            noHomeworkTip.setVisibility(View.GONE);
        }
        // The count always shows, empty or not; for example three voters give "共3人投票".
        tvListSize.setText("共"+votePersonList.size()+"人投票");//显示文本
        adapter.setDatas(votePersonList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics session that onPause ends.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
