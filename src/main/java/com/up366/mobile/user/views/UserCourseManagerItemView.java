/*
 * A course-management list row: it shows one course's name, lecturer and date range, and in edit
 * mode toggles a selection radio when tapped. setData must run before setEditModel or any tap in
 * edit mode, since both read the data field. Each toggle is written into the shared data object
 * and posted on the event bus as a CourseManageSelectUpdate, so a listener elsewhere can track the
 * selection. Leaving edit mode clears the selection on the data object itself, not only on screen.
 */
package com.up366.mobile.user.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CourseManageSelectUpdate;
import com.up366.mobile.databinding.UserCourseManagerItemViewBinding;
import com.up366.mobile.user.setting.UserCourseManangerData;

public class UserCourseManagerItemView extends LinearLayout {

    private UserCourseManangerData data;

    private UserCourseManagerItemViewBinding binding;

    /**
     * Gates the click listener: while false, taps on the row do nothing.
     */
    private boolean isEditModel = false;

    public UserCourseManagerItemView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public UserCourseManagerItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public UserCourseManagerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        // In the layout preview only the plain layout is inflated and no listener is attached, so
        // binding stays null there.
        if (isInEditMode()) {
            View.inflate(getContext(), R.layout.user_course_manager_item_view, this);
            return;
        } else {
            // The binding is inflated with the layout inflater of the activity returned by GB's
            // callback, not with the given context, so that activity must be available when the
            // row is built.
            binding = DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity().getLayoutInflater(), R.layout.user_course_manager_item_view, this, true);
        }
        setOnClickListener(view -> {
            if (isEditModel) {
                // Flips the flag on the shared data object, then redraws the radio from the new
                // value and posts the same object, so listeners see the updated state.
                data.setSelected(!data.isSelected());
                binding.userManagerSelectImg.setImageResource(data.isSelected() ? R.drawable.radio_selected : R.drawable.radio_unslected);
                EventBusUtilsUp.post(new CourseManageSelectUpdate(data));
            }
        });
    }

    /**
     * Keeps a reference to the caller's object, not a copy, so later toggles change that object.
     */
    public void setData(UserCourseManangerData data) {
        this.data = data;
        ((TextView) findViewById(R.id.manage_course_name)).setText(data.getCourseName());
        ((TextView) findViewById(R.id.manage_teacher_name)).setText("老师：" + data.getLecturerName());
        // An end time of 0 means no end date, so only the creation date is shown; otherwise the
        // text is start-end, with both dates in year/month/day form.
        if (data.getEndTime() == 0) {
            ((TextView) findViewById(R.id.manage_date)).setText(TimeUtils.formatTime(data.getCreateTime(), "yyyy年MM月dd日"));
        } else {
            ((TextView) findViewById(R.id.manage_date)).setText(TimeUtils.formatTime(data.getCreateTime(), "yyyy年MM月dd日") + "-" + TimeUtils.formatTime(data.getEndTime(), "yyyy年MM月dd日"));
        }
        // The radio is redrawn from data so a reused row does not keep the previous course's
        // selection.
        binding.userManagerSelectImg.setImageResource(data.isSelected() ? R.drawable.radio_selected : R.drawable.radio_unslected);
    }

    public void setEditModel(boolean isShow) {
        isEditModel = isShow;
        // Turning edit mode off deselects the course in the data itself, so a later setData will
        // also show it unselected.
        if (!isShow) {
            data.setSelected(false);
            binding.userManagerSelectImg.setImageResource(R.drawable.radio_unslected);
        }
        binding.userManagerSelectImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // In edit mode the placeholder is INVISIBLE and keeps its space beside the visible radio;
        // outside edit mode both are GONE.
        binding.userManagerPlaceholderImg.setVisibility(isShow ? View.INVISIBLE : View.GONE);
    }
}
