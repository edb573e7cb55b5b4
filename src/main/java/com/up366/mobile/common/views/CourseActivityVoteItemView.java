/*
 * Renders one single-choice vote option and reports taps through the event bus. setVoteOptionInfo
 * shows the option text and its checked state. A tap posts ActivityVoteSelected with the option
 * id. The radio button only changes when a listener updates the options and this view is bound
 * again.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.ActivityVoteSelected;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;

import org.xutils.view.annotation.ViewInject;

public class CourseActivityVoteItemView extends FrameLayout {
    @ViewInject(R.id.activity_vote_item_content)
    private TextView tvContent;
    @ViewInject(R.id.activity_vote_item_select)
    private RadioButton rbSelect;
    private ActivityVoteInfo.Option data;

    public CourseActivityVoteItemView(Context context) {
        super(context);
        init();
    }

    public CourseActivityVoteItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseActivityVoteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_activity_vote_item_view, this);
        ViewUtils.inject(this);
        setOnClickListener(v -> {
            // data must be bound with setVoteOptionInfo before the first tap.
            EventBusUtilsUp.post(new ActivityVoteSelected(data.getId()));
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        // Forces full width after attaching.
        requestLayout();
    }

    public void setVoteOptionInfo(ActivityVoteInfo.Option data) {
        this.data = data;
        tvContent.setText(data.getDesc());
        // The checked state comes only from the option data, never from the tap itself.
        rbSelect.setChecked(data.isChecked());
    }
}
