/*
 * Shows one activity's show page: the activity details from the web, then a paged list of replies.
 * The list first shows the locally stored copy, which web results then replace or extend. onCreate
 * reads the activity and course from the intent, wires the adapter and the pull-refresh layout,
 * and starts loading the details and page 1. Pull-down reloads both the details and page 1, and
 * pull-up asks for the next page. replyList and page are shared state that only a successful load
 * changes. A sent reply clears the shared picture selection in Bimp and reloads from page 1.
 */
package com.up366.mobile.course.detail.active.show;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.StringUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.db.show.ActShowInfo;
import com.up366.logic.course.db.show.ActShowReplyInfo;
import com.up366.logic.course.logic.detail.active.IActivityMgr;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.course.detail.addimg.util.Bimp;
import com.up366.mobile.course.detail.addimg.util.ImageItem;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动展示：活动详情在列表头部，下面是同学们的展示（回复），下拉刷新、上拉加载更多，底部可提交自己的展示。
 */
@ContentView(R.layout.is_act_show_main)
public class ActShowActivity extends BaseActivity {

    @ViewInject(R.id.act_title_tv)
    private TextView courseTitle;
    @ViewInject(R.id.is_act_show_pull_layout)
    private PullRefreshLayout pullRefreshLayout;
    @ViewInject(R.id.is_act_show_recycler)
    private RecyclerView recyclerView;
    @ViewInject(R.id.act_show_reply_edit)
    private EditText replyEdit;

    private ActShowAdapter adapter;
    /**
     * Obtained from ContextMgr in onCreate. Every load and submit in this screen goes through it.
     */
    private IActivityMgr activityMgr;
    private String activityId;
    private String courseName;
    private int courseId;
    private int fromType;
    /**
     * 回复的排序方式，0为默认顺序
     */
    private int order = 0;
    /**
     * The last page loaded successfully. A pull-up asks for page + 1, and page only advances when
     * that request succeeds, so a failed pull-up retries the same page.
     */
    private int page = 1;
    /**
     * This is the one list handed to the adapter. Refreshes clear and refill it in place rather
     * than replacing it.
     */
    private List<ActShowReplyInfo> replyList = new ArrayList<ActShowReplyInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before courseTitle is used below. Until then the @ViewInject fields
        // are still null.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        activityId = intent.getStringExtra("activityId");
        courseName = intent.getStringExtra("courseName");
        courseId = intent.getIntExtra("courseId", 0);
        fromType = intent.getIntExtra("fromType", 1);
        courseTitle.setText(courseName);
        activityMgr = ContextMgr.getService(IActivityMgr.class);

        adapter = new ActShowAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Replies already stored show at once; the server's list replaces them when it answers.
        replyList.clear();
        List<ActShowReplyInfo> local = activityMgr.getActShowReplyListFromLocal(activityId, order);
        // A null from local storage is treated like an empty list.
        if (local != null) {
            replyList.addAll(local);
        }
        adapter.setDatas(replyList);
        initRefreshView();
        loadShowInfo();
        // Uses the same per-activity key as initRefreshView, so this first load and later pulls
        // share one refresh label.
        loadReplyList(RefreshViewUtil.getLabelName("ActShowActivity" + activityId), true);
    }

    private void initRefreshView() {
        // The key includes activityId, so each activity keeps its own refresh label.
        RefreshViewUtil.initRefreshLayoutDownUp("ActShowActivity" + activityId, pullRefreshLayout, adapter, null,
                new RefreshViewUtil.OnRefresh2() {
                    @Override
                    public void pullDown(String labelId) {
                        loadShowInfo();
                        loadReplyList(labelId, true);
                    }

                    @Override
                    public void pullUp(String labelId) {
                        loadReplyList(labelId, false);
                    }
                });
    }

    private void loadShowInfo() {
        activityMgr.getActShowInfoFromWeb(activityId, new IActivityMgr.actShowInfoResult() {
            @Override
            public void onResult(int code, String info, ActShowInfo showInfo) {
                if (code == 0 && showInfo != null) {
                    adapter.setActShowInfo(showInfo);
                } else {
                    showToastMessage("获取活动信息失败：" + info);
                }
            }
        });
    }

    /**
     * Reloads the first page when refresh is true, else asks for the page after the last reply
     * shown.
     */
    private void loadReplyList(String labelId, final boolean refresh) {
        // Example: with page 2 loaded, a pull-up requests page 3 and a pull-down requests page 1.
        final int reqPage = refresh ? 1 : page + 1;
        // The last reply shown is passed as a cursor for the next page. A refresh, or an empty
        // list, sends null instead.
        ActShowReplyInfo last = refresh || replyList.isEmpty() ? null : replyList.get(replyList.size() - 1);
        activityMgr.getActShowReplyListFromWeb(activityId, last, order, reqPage, labelId, new IActivityMgr.actShowReplyListResult() {
            @Override
            public void onResult(int code, String info, List<ActShowReplyInfo> replyInfos) {
                // Ends the pull-down spinner before the result is looked at, whether the request
                // worked or not.
                RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
                // Both 0 and 100 count as success and adopt the requested page. Any other code
                // leaves page and list as they were.
                if (code == 0 || code == 100) {
                    page = reqPage;
                    if (refresh) {
                        // The list is cleared only after success, so a failed refresh keeps the
                        // old replies on screen.
                        replyList.clear();
                    }
                    if (replyInfos != null) {
                        replyList.addAll(replyInfos);
                    }
                    adapter.setDatas(replyList);
                } else {
                    showToastMessage("刷新失败！" + info);
                }
                // complete and setOver run on success and failure alike, with the current list and
                // the raw result code.
                RefreshViewUtil.complete(pullRefreshLayout, replyList);
                RefreshViewUtil.setOver(pullRefreshLayout, code);
            }
        });
    }

    @OnClick({R.id.title_back, R.id.act_show_reply_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.act_show_reply_send:
                submitReply();
                break;
            default:
                break;
        }
    }

    private void submitReply() {
        final String content = replyEdit.getText().toString().trim();
        // A show may be text only or pictures only. It is refused only when both are missing.
        if (StringUtils.isEmptyOrNull(content) && Bimp.tempSelectBitmap.isEmpty()) {
            showToastMessage("请输入展示内容");
            return;
        }
        if (!NetworkStatus.isConnected()) {
            showNoNetworkToast();
            return;
        }
        // The pictures picked for this show go with the text.
        List<ImageAttachInfo> attachInfos = new ArrayList<ImageAttachInfo>();
        // Every selected picture becomes an attachment built from its source path, not its
        // thumbnail, and carries activityId as its show id.
        for (ImageItem item : Bimp.tempSelectBitmap) {
            ImageAttachInfo attachInfo = new ImageAttachInfo();
            attachInfo.initLocalPath(item.imagePath);
            attachInfo.setShowId(activityId);
            attachInfos.add(attachInfo);
        }
        showProgressDialog();
        activityMgr.submitMyActShowReplyToWeb(activityId, activityId, content, attachInfos, new CommonCallBack<String>() {
            @Override
            public void onResult(int code, String info) {
                dismissProgressDialog();
                // The text and the shared picture selection are cleared only on success, so a
                // failed send keeps them for another try. Bimp.tempSelectBitmap is static, so
                // clearing it empties the selection for every screen that reads it.
                if (code == 0) {
                    showToastMessage("提交成功");
                    replyEdit.setText("");
                    Bimp.tempSelectBitmap.clear();
                    loadShowInfo();
                    loadReplyList(RefreshViewUtil.getLabelName("ActShowActivity" + activityId), true);
                } else {
                    showToastMessage("提交失败：" + info);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing; this call must stay paired with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
