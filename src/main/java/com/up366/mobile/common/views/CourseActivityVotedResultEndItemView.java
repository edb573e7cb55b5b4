/*
 * Draws one vote option as a coloured progress bar with its ticket count and name, and opens
 * ActivityVotePeopleActivity when tapped. Each constructor keeps the Context, inflates
 * course_activity_vote_result_end_item_view, injects the three child views and sets the click
 * handler. setVoteResultInfo stores the option in data and draws it. The click handler reads that
 * stored option, so setVoteResultInfo has to run before the row is tapped.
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

public class CourseActivityVotedResultEndItemView extends FrameLayout {
    /**
     * The constructor's Context, used to build and start the Intent and to supply the theme for
     * getDrawable.
     */
    private Context context;
    /**
     * The option last passed to setVoteResultInfo; the click handler reads it, and it stays null
     * until that call.
     */
    private ActivityVoteResultInfo data;
    @ViewInject(R.id.activity_voted_item_pb)
    private ProgressBar progressBar;
    @ViewInject(R.id.activity_voted_item_content)
    private TextView tvContent;
    @ViewInject(R.id.activity_voted_item_num)
    private TextView tvNum;

    public CourseActivityVotedResultEndItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseActivityVotedResultEndItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseActivityVotedResultEndItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_activity_vote_result_end_item_view, this);
        ViewUtils.inject(this);
        setOnClickListener(v -> {
            // voters are not shown for this kind of vote
            if (this.data.getIsPublic() == 2) {
                return;
            }
            // The people screen gets the activity id, option id, total count and course name under
            // these extra keys.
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
        // Forcing full width on attach makes the row fill its parent whatever params
        // the parent supplied.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setVoteResultInfo(ActivityVoteResultInfo info) {
        this.data = info;
        // getColor() indexes this array directly, so it must be 0, 1 or 2.
        int[] drawable = {R.drawable.iscc_progress_vote_item_color_1, R.drawable.iscc_progress_vote_item_color_2, R.drawable.iscc_progress_vote_item_color_3};
        // KITKAT_WATCH is API 20, so API 21 and later use the theme-aware getDrawable overload and
        // older devices use the single-argument one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            this.progressBar.setProgressDrawable(getResources().getDrawable(drawable[info.getColor()], this.context.getTheme()));
        } else {
            this.progressBar.setProgressDrawable(getResources().getDrawable(drawable[info.getColor()]));
        }
        // Max is set before progress, so a value above the previous max is not clamped to it.
        this.progressBar.setMax(info.getTotalTicket());
        // The bar fills value / totalTicket, so with 20 tickets in total and 5 for this option it
        // fills a quarter.
        this.progressBar.setProgress(info.getValue());
        // The count shows as the number followed by 票, so a value of 5 reads "5票".
        this.tvNum.setText(info.getValue() + "票");
        this.tvContent.setText(info.getName());
    }
}
