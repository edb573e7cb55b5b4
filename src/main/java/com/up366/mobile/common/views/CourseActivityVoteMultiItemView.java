/*
 * Renders one multi-choice vote option as text plus a check box. A tap posts ActivityVoteChecked
 * with the option id and the opposite of its current checked state. The box itself changes only
 * when setVoteOptionInfo is called again with updated data, so the event listener owns the real
 * selection.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.ActivityVoteChecked;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;

import org.xutils.view.annotation.ViewInject;

public class CourseActivityVoteMultiItemView extends FrameLayout {
    @ViewInject(R.id.activity_vote_item_content)
    private TextView tvContent;
    @ViewInject(R.id.activity_vote_item_select)
    private CheckedTextView ctvSelect;
    private ActivityVoteInfo.Option data;

    public CourseActivityVoteMultiItemView(Context context) {
        super(context);
        init();
    }

    public CourseActivityVoteMultiItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseActivityVoteMultiItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_activity_vote_multi_item_view, this);
        ViewUtils.inject(this);
        setOnClickListener(v -> {
            // An unchecked option posts true and a checked one posts false; data must be bound
            // before the first tap.
            EventBusUtilsUp.post(new ActivityVoteChecked(data.getId(), !data.isChecked()));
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
        // The check box mirrors the option data at bind time.
        ctvSelect.setChecked(data.isChecked());
    }
}
