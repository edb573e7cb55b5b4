/*
 * Shows one question with its replies and reacts to actions taken on it. Every load fetches the
 * question detail together with a page of replies from the question module, and both answers come
 * back as EventBus events on the main thread. Replies accumulate in questionReplayList, and
 * refreshList rebuilds all adapter rows from that list plus questionDetailInfo. Solving, deleting
 * a reply and a successful reply upload each reload from page 1, while like events only redraw the
 * current rows.
 */
package com.up366.mobile.course.question;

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
import com.up366.mobile.common.base.BaseRecyclerAdapter.DataHolder;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.EventDeleteQuestionReplay;
import com.up366.mobile.common.event.EventQuestionLike;
import com.up366.mobile.common.event.EventQuestionSolve;
import com.up366.mobile.common.event.OnQueOpenHasExistsPage;
import com.up366.mobile.common.event.QuestionDetailInfoRefresh;
import com.up366.mobile.common.event.QuestionReplayListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.KeyboardUtils;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.course.question.modle.QuestionDetailInfo;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;
import com.up366.mobile.databinding.CourseQuestionReplayActivityBinding;
import com.up366.multimedia.util.PictureVideoHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionReplayActivity extends BaseActivity {
    private CourseQuestionReplayActivityBinding replayBinding;
    private String discussId;
    private QuestionReplayAdapter adapter;
    private List<QuestionReplyInfo> questionReplayList = new ArrayList<>();
    private QuestionDetailInfo questionDetailInfo;
    /**
     * Sent with every reply request. It starts at 1 and becomes 2 after a successful upload,
     * staying so for the rest of the activity's life.
     */
    private int order = 1;
    /**
     * Created by the first upload-progress event and reused after that.
     */
    private ProgressDialog horizontalProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replayBinding = DataBindingUtil.setContentView(this, R.layout.course_question_replay_activity);
        EventBusUtilsUp.register(this);
        KeyboardUtils.assistActivity(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        discussId = this.getIntent().getStringExtra("discussId");
        replayBinding.titleBar.setTitle(this.getIntent().getStringExtra("courseName"));
        final QuestionReplayActivity activity = this;
        // Pull-down reloads from page 1; scroll offsets are forwarded to the background view.
        replayBinding.refreshLayout.setOnPullDownListener(() -> activity.refreshWebData(1));
        replayBinding.refreshLayout.setOnScrollListener((scroll) -> activity.replayBinding.bg.setOffset(scroll));
        replayBinding.bg.setMinSideHeight(replayBinding.titleBar);
        adapter = new QuestionReplayAdapter(()->{
                // The load-more page comes from how many replies are held, at ten per page: 20
                // held gives 20/10 + 1 = 3. 25 held also gives 3, and the reply-list handler's
                // indexOf check, which uses QuestionReplyInfo.equals, keeps replies already held
                // from being added twice.
                int page = (activity.questionReplayList.size() / 10 + 1);
                    activity.refreshWebData(page);
            });
        replayBinding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        replayBinding.recycleView.setAdapter(adapter);
        refreshWebData(1);
    }

    private void refreshWebData(int page) {
        QuestionReplyInfo replyInfo = null;
        if (questionReplayList.size() > 0) {
            // The last loaded reply is passed as the paging anchor, not the last adapter row,
            // which is a footer or spacer, or missing while the question detail has not arrived.
            replyInfo = questionReplayList.get(questionReplayList.size() - 1);
        }
        // The anchor is read before the clear, so a page-1 reload still sends the last reply of
        // the previous list while its response rebuilds the list from empty.
        if (page == 1) {
            questionReplayList.clear();
        }
        // The detail is re-fetched on every load, load-more included, so each page also brings a
        // QuestionDetailInfoRefresh and a second refreshList.
        Auth.cur().question().fetchQuestionInfo(discussId);
        Auth.cur().question().fetchQuestionReplayList(discussId, replyInfo, order, page);
    }

    private void refreshList() {
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // Nothing is drawn until the detail has arrived, so replies that come first stay hidden
        // until the detail event calls refreshList again.
        if (questionDetailInfo == null) return;
        // Status 1 selects bottom view type 3; any other status selects type 4.
        int botViewType = questionDetailInfo.getStatus() == 1 ? 3 : 4;
        replayBinding.replayBottomView.setData(botViewType, discussId);
        int curPos = 0;
        // Rows are the detail (0), a type 4 row, then either one type 3 row or every reply (1)
        // with a type 5 row between consecutive replies and a type 6 row after the last. For
        // example, 3 replies give 0,4,1,5,1,5,1,6.
        datas.add(new DataHolder(0, questionDetailInfo));
        datas.add(new DataHolder(4));
        if (questionReplayList.size() == 0) {
            DataHolder holder = new DataHolder(3);
            datas.add(holder);
        } else {
            for (QuestionReplyInfo info : questionReplayList) {
                curPos++;
                DataHolder holder = new DataHolder(1, info);
                datas.add(holder);
                if (curPos != questionReplayList.size()) {
                    DataHolder lineHolder = new DataHolder(5, info);
                    datas.add(lineHolder);
                }
            }
            datas.add(new DataHolder(6));
        }
        // A type 2 row is appended once at least ten replies are held; with fewer, the rows end
        // without it.
        if (questionReplayList.size() >= 10) {
            DataHolder holder = new DataHolder(2);
            datas.add(holder);
        }
        adapter.setDatas(datas);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture/video result is forwarded only when the camera permission check reports code
        // 0.
        PermissionUtils.checkCameraPermission(this, (code, msg) -> {
            if (code == 0) {
                PictureVideoHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionReplayListRefresh event) {
        replayBinding.refreshLayout.complete();
        if (event.getResp().isError()) {
            // The error toast appears only while at most ten replies are held, so a failed
            // load-more on a longer list stays silent.
            if (questionReplayList.size() <= 10) {
                showToastMessage("获取问答回复列表出错,\n" + event.getResp().getInfo());
            }
        } else {
            List<QuestionReplyInfo> questionReplyInfos = event.getQuestionReplyInfos();
            // Replies are appended in response order, skipping any already present by equals.
            for (QuestionReplyInfo reply : questionReplyInfos) {
                if (questionReplayList.indexOf(reply) < 0)
                    questionReplayList.add(reply);
            }
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionDetailInfoRefresh event) {
        questionDetailInfo = event.getQuestionDetailInfo();
        // Status 2 hides the reply bar, and nothing in this activity shows it again.
        if(questionDetailInfo.getStatus() == 2) {
            replayBinding.replayBottomView.setVisibility(View.GONE);
        }
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventQuestionSolve event) {
        if (event.getResp().isError()) {
            DialogOk.showDialog("解决失败", event.getResp().getInfo(), "确定", 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getId();
                }
            });
        } else {
            // After a successful solve, the question is reloaded from page 1 and the reply bar
            // hidden.
            refreshWebData(1);
            replayBinding.replayBottomView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventQuestionLike event) {
        // Nothing is reloaded; rows are redrawn from the objects they already hold.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent event) {
        // Only upload events of type 5 are handled here.
        if (event.getType() != 5)
            return;
        // Progress, failure and success are checked independently, so one event may both update
        // the dialog and close it.
        if (event.isProgressUpdate()) {
            if (horizontalProgressDialog == null) {
                horizontalProgressDialog = new ProgressDialog(this);
                horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                horizontalProgressDialog.setMessage("正在上传");
                horizontalProgressDialog.setCancelable(false);
                horizontalProgressDialog.setMax(100);
            }
            if (!horizontalProgressDialog.isShowing())
                horizontalProgressDialog.show();
            horizontalProgressDialog.setProgress(event.getPercent());
        }
        if (event.isFailed()) {
            if (horizontalProgressDialog != null)
                horizontalProgressDialog.dismiss();
            // Both outcomes delete the upload log entry by guid before telling the user.
            Auth.cur().logMgr().deleteById(event.getGuid());
            showToastMessage("提交失败,\n" + event.getErrInfo());
        }
        if (event.isSuccess()) {
            if (horizontalProgressDialog != null)
                horizontalProgressDialog.dismiss();
            Auth.cur().logMgr().deleteById(event.getGuid());
            showToastMessage("提交成功！");
            // After a successful reply, order switches to 2 for this and all later requests, and
            // the list reloads from page 1.
            order = 2;
            hideSoftInput();
            refreshWebData(1);
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(replayBinding.replayBottomView.getWindowToken(), 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeleteQuestionReplay event) {
        // A failed delete shows a dialog, and a successful one reloads the replies from page 1.
        if (event.getResp().isError()) {
            DialogOk.showDialog("删除回复失败", event.getResp().getInfo(), "确定", 0, v -> v.getId());
        } else
            refreshWebData(1);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnQueOpenHasExistsPage event){
        finish();
    }

}
