/*
 * A selectable row in the list of people to invite to a question: photo, name and a check mark,
 * filled from a QuestionInvitePeopleInfo. A tap does not change the check mark itself. It posts
 * QuestionInviteChecked with the bound info on EventBus, so whichever subscriber handles that
 * event is left to change the selection and bind the row again.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.QuestionInviteChecked;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;

import org.xutils.view.annotation.ViewInject;

public class CourseQuestionPeopleItemView extends FrameLayout {
    @ViewInject(R.id.question_people_photo)
    private CircleImageView civPhoto;
    @ViewInject(R.id.question_people_name)
    private TextView tvName;
    @ViewInject(R.id.question_people_select)
    private CheckedTextView ctvSelect;

    /**
     * Set by setInvitePeopleInfo; the click event carries whatever object was bound last.
     */
    private QuestionInvitePeopleInfo data;

    public CourseQuestionPeopleItemView(Context context) {
        super(context);
        init();
    }

    public CourseQuestionPeopleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseQuestionPeopleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_question_people_item_view, this);
        ViewUtils.inject(this);
        // The lambda reads data when the tap happens, so a row bound again later posts the new
        // info.
        setOnClickListener(view -> EventBusUtilsUp.post(new QuestionInviteChecked(data)));
    }

    public void setInvitePeopleInfo(QuestionInvitePeopleInfo info) {
        data = info;
        BitmapUtilsUp.display(civPhoto, data.getHeadPhoto(), R.drawable.me_default_head);
        tvName.setText(data.getRealName());
        // The check mark only mirrors isSelected at bind time; changing it needs another call to
        // setInvitePeopleInfo.
        ctvSelect.setChecked(data.isSelected());
    }
}
