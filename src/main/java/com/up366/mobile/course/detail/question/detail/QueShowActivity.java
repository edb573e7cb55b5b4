/*
 * Shows one course question with its replies and lets the user reply to it, close it or delete it.
 * onCreate takes discussId and the course name from the intent and draws what questionMgr has
 * stored locally. It then asks the server for the question and for the first reply page; pull-down
 * repeats both requests, and pull-up asks for the next page. Question and reply loads answer
 * through callbacks, while close and delete answer through EventBus events, which is why
 * registration spans onCreate to onDestroy. replyList and page are shared by every reply load and
 * change only when a load succeeds.
 */
package com.up366.mobile.course.detail.question.detail;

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
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.event_bus.CourseQuestionCloseEvent;
import com.up366.logic.common.event_bus.CourseQuestionDeleteEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.db.CourseQuestionInfo;
import com.up366.logic.course.db.CourseQuestionReply;
import com.up366.logic.course.logic.detail.question.ICourseQuestionMgr;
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
 * 问答详情：问题在列表头部，下面是回复，下拉刷新、上拉加载更多，底部可回复；提问者可关闭或删除问题。
 */
@ContentView(R.layout.is_course_que_show)
public class QueShowActivity extends BaseActivity {

    @ViewInject(R.id.que_show_title_tv)
    private TextView courseTitle;
    @ViewInject(R.id.que_show_close_btn)
    private TextView closeBtn;
    @ViewInject(R.id.que_show_delete_btn)
    private TextView deleteBtn;
    @ViewInject(R.id.que_show_pull_layout)
    private PullRefreshLayout pullRefreshLayout;
    @ViewInject(R.id.que_show_recycler)
    private RecyclerView recyclerView;
    @ViewInject(R.id.que_show_reply_layout)
    private View replyLayout;
    @ViewInject(R.id.que_show_reply_edit)
    private EditText replyEdit;

    private CourseQueReplyAdapter adapter;
    private ICourseQuestionMgr questionMgr;
    /**
     * Key of every questionMgr call here; it is also joined to "QueShowActivity" to give each
     * question its own refresh label.
     */
    private String discussId;
    /**
     * The question last passed to showQuestionInfo, whether it came from the local store or from
     * the server.
     */
    private CourseQuestionInfo questionInfo;
    /**
     * 回复的排序方式，0为默认顺序
     */
    private int order = 0;
    /**
     * Number of the last reply page loaded; it starts at 1 because the first load asks for page 1.
     */
    private int page = 1;
    /**
     * One list object owned here and handed to the adapter after each change.
     */
    private List<CourseQuestionReply> replyList = new ArrayList<CourseQuestionReply>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Must come before any close or delete click, so that their events reach
        // onEventMainThread.
        EventBusUtils.register(this);
        Intent intent = getIntent();
        discussId = intent.getStringExtra("discussId");
        courseTitle.setText(intent.getStringExtra("courseName"));
        questionMgr = ContextMgr.getService(ICourseQuestionMgr.class);

        adapter = new CourseQueReplyAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // What is stored shows at once; the server's answers replace it.
        gone(closeBtn, deleteBtn);
        CourseQuestionInfo local = questionMgr.getCourseQuestionInfo(discussId);
        if (local != null) {
            showQuestionInfo(local);
        }
        // A null result leaves the list empty; order 0 is also what every web load below uses, so
        // cached and fetched replies share one ordering.
        List<CourseQuestionReply> localReplies = questionMgr.getQueReplyListFromLocal(discussId, order);
        if (localReplies != null) {
            replyList.addAll(localReplies);
        }
        adapter.setDatas(replyList);
        initRefreshView();
        loadQuestionInfo();
        // The label name comes from the same key string that initRefreshView registers, so this
        // first load runs under the pull-down label.
        loadReplyList(RefreshViewUtil.getLabelName("QueShowActivity" + discussId), true);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    private void initRefreshView() {
        RefreshViewUtil.initRefreshLayoutDownUp("QueShowActivity" + discussId, pullRefreshLayout, adapter, null,
                new RefreshViewUtil.OnRefresh2() {
                    @Override
                    public void pullDown(String labelId) {
                        // Pull-down reloads the question as well, so its status and buttons follow
                        // the server together with the replies.
                        loadQuestionInfo();
                        loadReplyList(labelId, true);
                    }

                    @Override
                    public void pullUp(String labelId) {
                        loadReplyList(labelId, false);
                    }
                });
    }

    private void loadQuestionInfo() {
        questionMgr.loadCourseQuestionInfoFromWeb(discussId, new ICourseQuestionMgr.queShowInfoResult() {
            @Override
            public void onResult(int status, String info, CourseQuestionInfo question) {
                // Any other status, or a null question, keeps what is already shown and only
                // toasts the server's info text.
                if (status == 0 && question != null) {
                    showQuestionInfo(question);
                } else {
                    showToastMessage("获取问题失败：" + info);
                }
            }
        });
    }

    /**
     * Only the one who asked may close or delete the question; a closed question (status 2, the
     * state setCourseQuestionOK writes) takes no more replies and cannot be closed again.
     */
    private void showQuestionInfo(CourseQuestionInfo info) {
        questionInfo = info;
        adapter.setQueShowInfo(info);
        boolean closed = info.getStatus() == 2;
        // For instance, isCreator 1 with status 2 shows only the delete button, isCreator 1 with
        // status 1 shows both buttons, and isCreator 0 shows neither, whatever the status.
        if (info.getIsCreator() == 1) {
            visible(deleteBtn);
            if (closed) {
                gone(closeBtn);
            } else {
                visible(closeBtn);
            }
        } else {
            gone(closeBtn, deleteBtn);
        }
        if (closed) {
            gone(replyLayout);
        } else {
            visible(replyLayout);
        }
    }

    /**
     * Reloads the first page when refresh is true, else asks for the page after the last reply
     * shown.
     */
    private void loadReplyList(String labelId, final boolean refresh) {
        // Example: after pages 1 and 2 have loaded, page is 2, so pull-up asks for page 3 while a
        // refresh asks for page 1 again.
        final int reqPage = refresh ? 1 : page + 1;
        // The last reply shown goes along with the page number; on refresh, or when nothing is
        // shown yet, null goes instead.
        CourseQuestionReply last = refresh || replyList.isEmpty() ? null : replyList.get(replyList.size() - 1);
        questionMgr.loadDiscussReplyListFromWeb(discussId, last, order, reqPage, labelId, new ICourseQuestionMgr.queShowReplyListResult() {
            @Override
            public void onResult(int status, String info, List<CourseQuestionReply> replies) {
                // Runs before the status check, so the pull-down indicator stops on failure too.
                RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
                // Status 0 and status 100 both count as success here; 100 is also handed to
                // setOver below.
                if (status == 0 || status == 100) {
                    // Advanced only on success, so a failed pull-up asks for the same page the
                    // next time.
                    page = reqPage;
                    if (refresh) {
                        // Clearing first makes page 1 replace everything, including the replies
                        // drawn from the local store.
                        replyList.clear();
                    }
                    if (replies != null) {
                        replyList.addAll(replies);
                    }
                    adapter.setDatas(replyList);
                } else {
                    showToastMessage("刷新失败！" + info);
                }
                // Both calls get the list and the raw status whether the load succeeded or not.
                RefreshViewUtil.complete(pullRefreshLayout, replyList);
                RefreshViewUtil.setOver(pullRefreshLayout, status);
            }
        });
    }

    @OnClick({R.id.que_show_title_back, R.id.que_show_reply_send, R.id.que_show_close_btn, R.id.que_show_delete_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.que_show_title_back:
                finish();
                break;
            case R.id.que_show_reply_send:
                submitReply();
                break;
            case R.id.que_show_close_btn:
                // With no network the click ends here, before the progress dialog appears.
                if (isNetworkDisconnected()) {
                    return;
                }
                // The dialog stays up until the close event arrives in onEventMainThread.
                showProgressDialog();
                questionMgr.setCourseQuestionOK(discussId);
                break;
            case R.id.que_show_delete_btn:
                if (isNetworkDisconnected()) {
                    return;
                }
                showProgressDialog();
                questionMgr.deleteCourseQuestionToWed(discussId);
                break;
            default:
                break;
        }
    }

    private void submitReply() {
        // The text is trimmed first, so text made only of spaces is refused just like empty text.
        final String content = replyEdit.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(content)) {
            showToastMessage("请输入回复内容");
            return;
        }
        if (!NetworkStatus.isConnected()) {
            showNoNetworkToast();
            return;
        }
        // The pictures picked for this reply go with the text.
        List<ImageAttachInfo> attachInfos = new ArrayList<ImageAttachInfo>();
        // Each image selected in Bimp.tempSelectBitmap becomes an attachment tagged with this
        // question's id.
        for (ImageItem item : Bimp.tempSelectBitmap) {
            ImageAttachInfo attachInfo = new ImageAttachInfo();
            attachInfo.initLocalPath(item.imagePath);
            attachInfo.setDiscussId(discussId);
            attachInfos.add(attachInfo);
        }
        showProgressDialog();
        questionMgr.submitMyQueShowReplyToWeb(discussId, content, attachInfos, new CommonCallBack<String>() {
            @Override
            public void onResult(int code, String info) {
                dismissProgressDialog();
                if (code == 0) {
                    showToastMessage("回复成功");
                    replyEdit.setText("");
                    // Cleared only after success, so a failed reply keeps its text and images for
                    // another try.
                    Bimp.tempSelectBitmap.clear();
                    // Both are reloaded so that the new reply and the question's updated details
                    // appear.
                    loadQuestionInfo();
                    loadReplyList(RefreshViewUtil.getLabelName("QueShowActivity" + discussId), true);
                } else {
                    showToastMessage("回复失败：" + info);
                }
            }
        });
    }

    /**
     * On success the question is reloaded, which lets showQuestionInfo hide the close button and
     * the reply bar once it reads status 2.
     */
    public void onEventMainThread(CourseQuestionCloseEvent e) {
        dismissProgressDialog();
        showToastMessage(e.getCode() == 0 ? "问题已关闭" : "关闭失败：" + e.getInfo());
        if (e.getCode() == 0) {
            loadQuestionInfo();
        }
    }

    /**
     * On failure only the dialog is closed; no message is shown and the screen stays open.
     */
    public void onEventMainThread(CourseQuestionDeleteEvent e) {
        dismissProgressDialog();
        if (e.getCode() == 0) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so that the analytics session covers only the time this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
