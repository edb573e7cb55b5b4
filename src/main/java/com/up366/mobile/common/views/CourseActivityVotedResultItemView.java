/*
 * Renders a vote option row: a coloured progress bar, the ticket count and the option text.
 * Tapping the row opens ActivityVotePeopleActivity for that option. The constructors save the
 * Context, inflate course_activity_vote_result_item_view, inject the views and register the click
 * handler. setVoteResultInfo both draws the option and stores it as data, and the click handler
 * depends on that stored option, so it must be called before any tap.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.activity.ActivityVotePeopleActivity;
import com.up366.mobile.course.activity.modle.ActivityVoteResultInfo;

import org.xutils.view.annotation.ViewInject;

public class CourseActivityVotedResultItemView extends FrameLayout {
    /**
     * Kept for starting the voter list and for the theme when loading the progress drawable.
     */
    private Context context;
    /**
     * Holds the option from the last setVoteResultInfo call and is read on every click; it is null
     * before that call.
     */
    private ActivityVoteResultInfo data;
    @ViewInject(R.id.activity_voted_item_pb)
    private ProgressBar progressBar;
    @ViewInject(R.id.activity_voted_item_content)
    private TextView tvContent;
    @ViewInject(R.id.activity_voted_item_num)
    private TextView tvNum;

    public CourseActivityVotedResultItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseActivityVotedResultItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseActivityVotedResultItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_activity_vote_result_item_view, this);
        ViewUtils.inject(this);
        setOnClickListener(v -> {
            // voters are not shown for this kind of vote
            if (this.data.getIsPublic() == 2) {
                return;
            }
            // The launched screen receives the activityId, optionId, totalNum and courseName
            // extras.
            Intent intent = new Intent(this.context, ActivityVotePeopleActivity.class);
            intent.putExtra("activityId", this.data.getActivityId());
            intent.putExtra("optionId", this.data.getId());
            intent.putExtra("totalNum", this.data.getTotalCount());
            intent.putExtra("courseName", this.data.getCourseName());
            this.context.startActivity(intent);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied once attached so the row always spans the full width.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setVoteResultInfo(ActivityVoteResultInfo info) {
        this.data = info;
        // info.getColor() is used as the index here, so values outside 0 to 2 have no drawable.
        int[] drawable = {R.drawable.iscc_progress_vote_item_color_1, R.drawable.iscc_progress_vote_item_color_2, R.drawable.iscc_progress_vote_item_color_3};
        // Devices above KITKAT_WATCH (API 21 and later) resolve the drawable with the Context
        // theme, and older ones use the deprecated overload.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            this.progressBar.setProgressDrawable(getResources().getDrawable(drawable[info.getColor()], this.context.getTheme()));
        } else {
            this.progressBar.setProgressDrawable(getResources().getDrawable(drawable[info.getColor()]));
        }
        // Max is set first, so the value is not clamped to the previous max.
        this.progressBar.setMax(info.getTotalTicket());
        // The fraction filled is value over totalTicket: 3 of 12 tickets fills a quarter of the
        // bar.
        this.progressBar.setProgress(info.getValue());
        // The tally shows as the number plus 票, for example "3票".
        this.tvNum.setText(info.getValue() + "票");
        this.tvContent.setText(info.getName());
    }
}
