/*
 * Fills the header of a vote activity's detail screen from an ActivityVoteInfo: teacher name,
 * creation and end times, submission status, title, content, joined count and an optional picture.
 * The constructors inflate and inject the child views, so setVoteDetailInfo can be called any time
 * after construction.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.StringUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.AttachmentConvertUtils;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;
import com.up366.multimedia.views.AttachmentView;

import org.xutils.view.annotation.ViewInject;

public class CourseActivityVoteHeadView extends FrameLayout {
    @ViewInject(R.id.activity_name)
    private TextView tvName;
    @ViewInject(R.id.activity_time)
    private TextView tvTime;
    @ViewInject(R.id.activity_status)
    private TextView tvStatus;
    @ViewInject(R.id.activity_title)
    private TextView tvTitle;
    @ViewInject(R.id.activity_content)
    private TextView tvContent;
    @ViewInject(R.id.activity_picture)
    private AttachmentView ivPic;
    @ViewInject(R.id.activity_end_time)
    private TextView tvEndTime;
    @ViewInject(R.id.activity_replay_num)
    private TextView tvReplayNum;
    private ActivityVoteInfo data;

    public CourseActivityVoteHeadView(Context context) {
        super(context);
        init();
    }

    public CourseActivityVoteHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseActivityVoteHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_activity_vote_head_view, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        // Forces full width after attaching, overriding the width the parent supplied.
        requestLayout();
    }

    public void setVoteDetailInfo(ActivityVoteInfo data ) {
        this.data = data;
        tvName.setText(this.data.getTeacherName());
        tvTime.setText(TimeUtilsApp.getCreateTime(this.data.getCreateTime()));
        // Status 2 means not submitted here, while the show header uses 1. Any other value gives a
        // disabled "submitted" label and leaves its visibility unchanged.
        if (this.data.getStatus() == 2) {
            tvStatus.setText("未提交");
            tvStatus.setEnabled(true);
            ViewUtil.visible(tvStatus);
        } else {
            tvStatus.setText("已提交");
            tvStatus.setEnabled(false);
        }
        tvTitle.setText(this.data.getActivityTitle());
        tvContent.setText(this.data.getContent());
        tvEndTime.setText(TimeUtilsApp.getEndTime(this.data.getEndTime()));
        // Joined over total, e.g. 8 joined of 25 shows "8/25".
        tvReplayNum.setText(this.data.getJoinedCount() + "/" + this.data.getTotalCount());

        // The picture appears only when a vote picture URL exists, and the whole info object is
        // converted into attachment data.
        if (!StringUtils.isEmptyOrNull(this.data.getVotePictureUrl())) {
            ivPic.setVisibility(VISIBLE);
            ivPic.setData(AttachmentConvertUtils.covert(this.data));
        } else {
            ivPic.setVisibility(GONE);
        }
    }
}
