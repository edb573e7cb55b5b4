/*
 * Fills the header of a show activity's detail screen from an ActivityShowInfo. Each constructor
 * inflates the layout and injects the child views. setShowDetailInfo then writes the creator, the
 * times, the status, title, content, reply count and an optional picture.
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
import com.up366.mobile.course.activity.modle.ActivityShowInfo;
import com.up366.multimedia.views.AttachmentView;

import org.xutils.view.annotation.ViewInject;

public class CourseActivityShowHeadView extends FrameLayout {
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
    private ActivityShowInfo data;

    public CourseActivityShowHeadView(Context context) {
        super(context);
        init();
    }

    public CourseActivityShowHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseActivityShowHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_activity_show_head_view, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width after attaching, overriding the width the parent supplied.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setShowDetailInfo(ActivityShowInfo data) {
        this.data = data;
        tvName.setText(this.data.getCreatorName());
        tvTime.setText(TimeUtilsApp.getCreateTime(this.data.getCreateTime()));
        // Status 1 shows an enabled, visible "not submitted" label. Any other status shows a
        // disabled "submitted" label without changing visibility, so the label keeps whatever
        // visibility the layout or an earlier call set.
        if (this.data.getStatus() == 1) {
            tvStatus.setText("未提交");
            tvStatus.setEnabled(true);
            ViewUtil.visible(tvStatus);
        } else {
            tvStatus.setText("已提交");
            tvStatus.setEnabled(false);
        }
        tvTitle.setText(this.data.getName());
        tvContent.setText(this.data.getContent());
        tvEndTime.setText(TimeUtilsApp.getEndTime(this.data.getEndTime()));
        // Joined over total, e.g. 5 joined of 30 gives "5/30".
        tvReplayNum.setText(this.data.getJoinCount()+"/"+this.data.getTotalCount());
        // The picture view appears only when a show picture URL exists; the whole info object is
        // converted into attachment data for it.
        if (!StringUtils.isEmptyOrNull(this.data.getShowPictureUrl())) {
            ivPic.setVisibility(VISIBLE);
            ivPic.setData(AttachmentConvertUtils.covert(this.data));
        } else {
            ivPic.setVisibility(GONE);
        }
    }
}
