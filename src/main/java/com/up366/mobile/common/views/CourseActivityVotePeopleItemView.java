/*
 * Shows one voter as a row: each constructor inflates the row layout and injects the photo, name
 * and time views, and setVotePeopleInfo then fills them from one ActivityVotePeopleInfo.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.course.activity.modle.ActivityVotePeopleInfo;

import org.xutils.view.annotation.ViewInject;

public class CourseActivityVotePeopleItemView extends FrameLayout {
    @ViewInject(R.id.vote_people_photo)
    private CircleImageView civPhoto;
    @ViewInject(R.id.vote_people_name)
    private TextView tvName;
    @ViewInject(R.id.vote_people_time)
    private TextView tvTime;

    public CourseActivityVotePeopleItemView(Context context) {
        super(context);
        init();
    }

    public CourseActivityVotePeopleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseActivityVotePeopleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation attaches the layout to this FrameLayout, and it must come first, because
     * ViewUtils.inject resolves the annotated fields from those children; until then they are
     * null.
     */
    private void init() {
        inflate(getContext(), R.layout.course_activity_vote_people_item_view, this);
        ViewUtils.inject(this);
    }

    /**
     * The head picture loads through BitmapUtilsUp with me_default_head as the fallback, and the
     * vote time is formatted by TimeUtilsApp.getCreateTime.
     */
    public void setVotePeopleInfo(ActivityVotePeopleInfo info) {
        BitmapUtilsUp.display(this.civPhoto, info.getHeadPic(), R.drawable.me_default_head);
        this.tvName.setText(info.getRealName());
        this.tvTime.setText(TimeUtilsApp.getCreateTime(info.getVoteTime()));
    }
}
