/*
 * Binds one ActivityInfo row of a course activity list and opens its detail screen on tap.
 * setActivityInfo fills the labels and keeps the info in data, which the click listener from init
 * reads to pick the screen. Type 1 is a show activity and any other type is a vote. Activity
 * status 1 means running and 2 means ended.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.activity.ActivityShowActivity;
import com.up366.mobile.course.activity.ActivityVoteActivity;
import com.up366.mobile.course.activity.modle.ActivityInfo;

import org.xutils.view.annotation.ViewInject;

/**
 * 活动信息
 */
public class CourseActivityItemView extends FrameLayout {
    @ViewInject(R.id.act_title)
    TextView tvTitle;
    @ViewInject(R.id.act_end_time)
    TextView tvEndTime;
    @ViewInject(R.id.act_type)
    TextView tvType;
    @ViewInject(R.id.act_publish_time)
    TextView tvPublishTime;
    @ViewInject(R.id.act_replay_num)
    TextView tvReplayNum;
    @ViewInject(R.id.act_submit_status)
    TextView tvSubmitStatus;
    @ViewInject(R.id.act_icon)
    ImageView ivIcon;

    /**
     * Kept because the click handler casts it to CourseMainActivity for the course name, so this
     * view must be created with that activity as its context.
     */
    private Context context;
    private ActivityInfo data;

    public CourseActivityItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseActivityItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseActivityItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_activity_list_item_view, this);
        ViewUtils.inject(this);
        // Reads data at click time, so setActivityInfo must run before the row can be tapped. Both
        // branches pass the same three extras; only the target screen differs.
        setOnClickListener(v -> {
            if (data.getActivityType() == 1) {
                Intent intent = new Intent(context, ActivityShowActivity.class);
                intent.putExtra("activityId", data.getActivityId());
                intent.putExtra("type", data.getActivityStatus());
                intent.putExtra("courseName", ((CourseMainActivity)context).getCourseName());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ActivityVoteActivity.class);
                intent.putExtra("activityId", data.getActivityId());
                intent.putExtra("type", data.getActivityStatus());
                intent.putExtra("courseName", ((CourseMainActivity)context).getCourseName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width once attached, whatever width the parent's layout params gave;
        // requestLayout applies the change.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setActivityInfo(ActivityInfo info) {
        data = info;
        // Type 1 gets the "show" label and icon; every other type gets the "vote" ones.
        if (data.getActivityType() == 1) {
            tvType.setText("展示");
            ivIcon.setImageResource(R.drawable.activity_show_icon);
        } else {
            tvType.setText("投票");
            ivIcon.setImageResource(R.drawable.activity_vote_icon);
        }
        tvTitle.setText(data.getActivityName());
        tvPublishTime.setText(TimeUtils.formatTime(data.getCreateTime(), "MM-dd HH:mm:ss"));
        tvEndTime.setText(getEndTimeText(data));
        // Joined count over total, e.g. 12 joined of 40 shows "12/40".
        tvReplayNum.setText(StringUtils.format("%d/%d", data.getJoinedCount(), data.getTotalCount()));
        // Status 1 keeps the end time visible. The submit label is enabled and reads "not
        // submitted" when the user's status is 1, and is disabled and reads "submitted" otherwise.
        // Status 2 hides the end time and shows a disabled "ended" label. Any other status leaves
        // both views as a previous bind left them.
        if (data.getActivityStatus() == 1) {
            ViewUtil.visible(tvEndTime);
            if (data.getStatus() == 1) {
                ViewUtil.enable(tvSubmitStatus);
                tvSubmitStatus.setText("未提交");
            } else {
                ViewUtil.disable(tvSubmitStatus);
                tvSubmitStatus.setText("已提交");
            }
        } else if (data.getActivityStatus() == 2) {
            ViewUtil.gone(tvEndTime);
            ViewUtil.disable(tvSubmitStatus);
            tvSubmitStatus.setText("已结束");
        }
    }

    private String getEndTimeText(ActivityInfo data) {
        // Ended activities get an "end time:" prefix with a minute-precision date formatted here;
        // otherwise the server-supplied end-time text is shown unchanged.
        return data.getActivityStatus() == 2 ? "结束时间：" + TimeUtils.formatTime(data.getEndTime(), "MM-dd HH:mm") : data.getEndTimeStr();
    }
}
