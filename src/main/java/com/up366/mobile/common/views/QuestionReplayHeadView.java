/*
 * Renders the header of a question thread: the asker's photo, name and time, a resolve-status
 * button, the title, the source path, the content, any attachments and the view and reply counts.
 * setQuestionDetailInfo fills the injected views and keeps the info for the click handlers.
 * Tapping the source opens the book page where the question was asked, or posts an event when that
 * page is already current. Tapping the status asks for confirmation and requests the solve. The
 * view listens on the event bus while attached, and a successful EventQuestionSolve switches the
 * status to solved.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.event.EventQuestionSolve;
import com.up366.mobile.common.event.OnQueOpenHasExistsPage;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AttachmentConvertUtils;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.mobile.course.question.modle.QuestionDetailInfo;
import com.up366.multimedia.views.AttachmentView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QuestionReplayHeadView extends FrameLayout {

    @ViewInject(value = R.id.question_people_photo)
    private CircleImageView civPhoto;
    @ViewInject(value = R.id.question_name)
    private TextView tvName;
    @ViewInject(value = R.id.question_time)
    private TextView tvTime;
    @ViewInject(value = R.id.question_status)
    private TextView tvStatus;
    @ViewInject(value = R.id.question_title)
    private TextView tvTitle;
    @ViewInject(value = R.id.question_from)
    private TextView tvFrom;
    @ViewInject(value = R.id.question_content)
    private TextView tvContent;
    @ViewInject(value = R.id.question_picture)
    private AttachmentView ivPic;
    @ViewInject(value = R.id.question_see_num)
    private TextView tvSeeNum;
    @ViewInject(value = R.id.question_replay_num)
    private TextView tvReplayNum;

    private QuestionDetailInfo data;

    public QuestionReplayHeadView(Context context) {
        super(context);
        init();
    }

    public QuestionReplayHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuestionReplayHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated first and then injected, so the annotated fields resolve to children of this
        // layout.
        inflate(getContext(), R.layout.question_replay_head_view, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
        // Registration is tied to attachment and undone in onDetachedFromWindow, so solve results
        // reach this view only while it is attached.
        EventBusUtilsUp.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    public void setQuestionDetailInfo(QuestionDetailInfo data) {
        // data must be non-null; both click handlers read it later.
        this.data = data;
        BitmapUtilsUp.display(civPhoto, data.getHeadPhoto(), R.drawable.me_default_head);
        tvName.setText(data.getRealName());
        tvTime.setText(TimeUtilsApp.getCreateTime(data.getCreateTime()));
        // Status 1 counts as open: the creator (isCreator 1) gets an enabled button and others see
        // none. Any other status shows the disabled solved label.
        if (this.data.getStatus() == 1) {
            if (this.data.getIsCreator() == 1) {
                tvStatus.setText("解决问题");
                tvStatus.setEnabled(true);
                ViewUtil.visible(tvStatus);
            } else {
                ViewUtil.gone(tvStatus);
            }
        } else {
            tvStatus.setText("已解决");
            tvStatus.setEnabled(false);
        }
        tvTitle.setText(data.getSubject());
        // The source line appears only when there is a full path to show.
        if (!StringUtils.isEmptyOrNull(this.data.getFullPath())) {
            tvFrom.setVisibility(View.VISIBLE);
            tvFrom.setText(this.data.getFullPath());
        } else {
            tvFrom.setVisibility(View.GONE);
        }
        tvContent.setText(data.getContent());
        tvSeeNum.setText(String.valueOf(data.getViewNum()));
        tvReplayNum.setText(String.valueOf(data.getReplyNum()));
        // The attachment list must be non-null; an empty list hides the attachment view.
        List<ImageAttachInfo> imageAttachInfos = data.getAttachmentUrl();
        if (imageAttachInfos.size() > 0) {
            ivPic.setData(AttachmentConvertUtils.covert(imageAttachInfos));
            ViewUtil.visible(ivPic);
        } else {
            ViewUtil.gone(ivPic);
        }
    }

    @Event(value = {R.id.question_from, R.id.question_status}, type = View.OnClickListener.class)
    private void onClick(final View view) {
        switch (view.getId()) {
            case R.id.question_from:
                // Compares against the page currently open in the book reader. A match posts
                // OnQueOpenHasExistsPage instead of opening another reader.
                if (data.getPageId().equals(Auth.cur().bookProgress().getCurrentPageId())) {
                    EventBusUtilsUp.post(new OnQueOpenHasExistsPage());
                } else {
                    final BookInfoStudy bookInfo = new BookInfoStudy();
                    bookInfo.setBookId(data.getBookId());
                    // Book type is fixed at 1, and the chapter and page tell the reader where to
                    // jump.
                    bookInfo.setBookType(1);
                    bookInfo.setJumpOpenChapter(data.getChapterId());
                    bookInfo.setJumpOpenPage(data.getPageId());
                    Intent intentBook = new Intent(getContext(), BookStudyActivity.class);
                    intentBook.putExtra("book", bookInfo);
                    getContext().startActivity(intentBook);
                }
                break;
            case R.id.question_status:
                showResolveDialog();
                break;
            default:
                break;
        }
    }

    private void showResolveDialog() {
        // Only a click whose id is the confirm button sends the request; any other click just
        // closes the choice without action.
        DialogOkCancle.showDialog("友情提示", "确定设置为已解决？", "确定", 0, "取消", 0, new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_common_confirm:
                        // The header is not changed here. It changes only when an
                        // EventQuestionSolve without an error reaches onMessageEvent.
                        Auth.cur().question().setQuestionSolve(data.getDiscussId());
                        break;
                }
            }
        });

    }

    /**
     * Delivered on the main thread, so the views can be touched directly. An error response leaves
     * the status button as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventQuestionSolve event) {
        if(!event.getResp().isError()) {
            tvStatus.setText("已解决");
            tvStatus.setEnabled(false);
        }
    }
}
