/*
 * Shows one activity's detail and its paged list of replies in a pull-to-refresh list, with a
 * reply bar at the bottom unless the intent's type is 2. Fetches go through Auth.cur().activity(),
 * and their results come back as EventBus events on the main thread. Each handler stores its
 * result in a field, and refreshList then rebuilds the whole adapter list from activityShowInfo
 * and showReplayList. No rows appear until the detail event has arrived, because refreshList
 * returns early while activityShowInfo is null. Upload events of type 2 drive a progress dialog,
 * and a successful upload switches order to 2 and reloads from page 1.
 */
package com.up366.mobile.course.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.ActivityShowDetailInfoRefresh;
import com.up366.mobile.common.event.ActivityShowReplayListRefresh;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.EventActivityShowLike;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.KeyboardUtils;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.course.activity.modle.ActivityShowInfo;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;
import com.up366.mobile.databinding.CourseActivityShowActivityBinding;
import com.up366.multimedia.util.PictureVideoHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityShowActivity extends BaseActivity {
    private CourseActivityShowActivityBinding binding;
    private ActivityShowInfo activityShowInfo;
    private ActivityShowAdapter adapter;
    private String activityId;

    /**
     * Holds the replies gathered across pages. It is cleared when page 1 is requested, and a
     * reply-list event appends to it, skipping entries already present.
     */
    private List<ActivityShowReplyInfo> showReplayList = new ArrayList<>();

    // 顺序
    private int order = 1;

    /**
     * Created on the first upload progress update and reused after that; it is dismissed on
     * failure or success.
     */
    private ProgressDialog horizontalProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.course_activity_show_activity);
        // Registered before initView starts the first fetches so that the events they post can
        // reach the onMessageEvent methods; onDestroy unregisters it.
        EventBusUtilsUp.register(this);
        KeyboardUtils.assistActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        activityId = getIntent().getStringExtra("activityId");
        // Type 2 hides the reply bar. Any other type, with 1 as the default, gives it mode 1 for
        // now, and refreshList later resets the mode from the activity status.
        if(getIntent().getIntExtra("type", 1) == 2) {
            binding.replayBottomView.setVisibility(View.GONE);
        }else{
            binding.replayBottomView.setData(1, activityId);
        }
        binding.titleBar.setTitle(getIntent().getStringExtra("courseName"));

        binding.refreshLayout.setOnPullDownListener(() -> refreshWebData(1));
        binding.refreshLayout.setOnScrollListener(offset -> binding.bg.setOffset(offset));
        binding.bg.setMinSideHeight(binding.titleBar);

        // The load-more callback takes the next page from the number of replies held, at 10 per
        // page: 20 replies gives 20/10+1 = 3. 25 replies also gives 3, so a short page can be
        // requested again, and the event handler drops the duplicates.
        adapter = new ActivityShowAdapter(()-> {
            refreshWebData(showReplayList.size() / 10 + 1);
        });
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);

        refreshWebData(1);
    }

    /**
     * Every call also refetches the detail, including load-more calls, so the header is refreshed
     * with each page.
     */
    private void refreshWebData(int page) {
        ActivityShowReplyInfo startInfo = null;
        // Once 10 or more replies are held, the last three rows are the last reply, the bottom
        // corner and the load-more row, so this picks the last loaded reply as the start marker.
        if(showReplayList.size() > 0 && adapter.getDatas().size() >= 3)
            startInfo = (ActivityShowReplyInfo) adapter.getDatas().get(adapter.getDatas().size()-3).o;
        // Clearing happens after startInfo is taken, so a page-1 reload still passes the previous
        // last reply.
        if(page == 1) {
            showReplayList.clear();
        }
        Auth.cur().activity().fetchActivityShowInfo(activityId);
        Auth.cur().activity().fetchActivityShowReplayList(activityId, startInfo, order, page);
    }

    /**
     * Row types: 0 is the header with the detail and 4 is a title row. Then comes either a no-data
     * row (3) or each reply (1) with dotted separators and a closing bottom-corner row. A
     * load-more row (2) is added once 10 replies are held.
     */
    private void refreshList() {
        List<BaseRecyclerAdapter.DataHolder> list = new ArrayList<>();
        if(activityShowInfo == null)
            return;
        // Status 1 gives bar mode 1; any other status gives mode 2.
        binding.replayBottomView.setData(activityShowInfo.getStatus() == 1 ? 1 : 2, activityId);
        list.add(new BaseRecyclerAdapter.DataHolder(0, activityShowInfo));
        list.add(new BaseRecyclerAdapter.DataHolder(4));
        if(showReplayList.size() == 0) {
            list.add(new BaseRecyclerAdapter.DataHolder(3));
        }else{
            int i = 0;
            for (ActivityShowReplyInfo showInfo : showReplayList) {
                i++;
                list.add(new BaseRecyclerAdapter.DataHolder(1, showInfo));
                // A separator goes between two neighbouring replies only when neither has
                // getCorrectUserReply() equal to 1, and none goes after the last reply. For A(0),
                // B(0), C(1), only A gets a line after it.
                if(i!=showReplayList.size() && showInfo.getCorrectUserReply() != 1 && showReplayList.get(i)!=null&&showReplayList.get(i).getCorrectUserReply() != 1)
                    list.add(new BaseRecyclerAdapter.DataHolder(ActivityShowAdapter.TYPE_LINE, showInfo));
            }
            list.add(new BaseRecyclerAdapter.DataHolder(ActivityShowAdapter.TYPE_BOTTOM_CORNER));
        }
        // A first page with fewer than 10 replies therefore shows no load-more row.
        if(showReplayList.size() >= 10) {
            list.add(new BaseRecyclerAdapter.DataHolder(2));
        }
        adapter.setDatas(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture or video result is passed on only when the camera permission check reports
        // code 0.
        PermissionUtils.checkCameraPermission(this, (code, message)->{
            if (code == 0) {
                PictureVideoHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityShowReplayListRefresh event) {
        // Stops the pull-down spinner for both success and error.
        binding.refreshLayout.complete();
        if(event.getResp().isError()) {
            // Errors are shown only while at most 10 replies are held, so a failed later load-more
            // stays silent.
            if(showReplayList.size() <=10) {
                showToastMessage("获取展示回复列表出错,\n" + event.getResp().getInfo());
            }
        }else {
            for (ActivityShowReplyInfo activityShowReplyInfo : event.getActivityShowReplyInfos()) {
                // indexOf uses ActivityShowReplyInfo's equals to skip replies already held, and
                // new ones keep their arrival order.
                if (showReplayList.indexOf(activityShowReplyInfo) < 0)
                    showReplayList.add(activityShowReplyInfo);
            }
            refreshList();
        }
    }


    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(binding.replayBottomView.getWindowToken(),0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityShowDetailInfoRefresh event) {
        this.activityShowInfo = event.getActivityShowInfo();
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventActivityShowLike event) {
        // A like only redraws the rows; the list data is unchanged.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent event) {
        // Only upload events of type 2 are handled here.
        if(event.getType() != 2)
            return;
        if (event.isProgressUpdate()) {
            if (horizontalProgressDialog == null) {
                horizontalProgressDialog = new ProgressDialog(this);
                horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                horizontalProgressDialog.setMessage("正在上传");
                horizontalProgressDialog.setCancelable(false);
                horizontalProgressDialog.setMax(100);
            }
            if (!horizontalProgressDialog.isShowing()) {
                horizontalProgressDialog.show();
            }
            horizontalProgressDialog.setProgress(event.getPercent());
        }
        if (event.isFailed()) {
            if (horizontalProgressDialog != null) {
                horizontalProgressDialog.dismiss();
            }
            // On both failure and success, the upload log record for the event's guid is deleted.
            Auth.cur().logMgr().deleteById(event.getGuid());
            showToastMessage("获取展示回复列表出错,\n" + event.getErrInfo());
        }
        if (event.isSuccess()) {
            if (horizontalProgressDialog != null) {
                horizontalProgressDialog.dismiss();
            }
            Auth.cur().logMgr().deleteById(event.getGuid());
            showToastMessage("提交成功！");
            // After a successful submission, order 2 is used for this reload and every later
            // fetch.
            order = 2;
            hideSoftInput();
            refreshWebData(1);
        }
    }
}
