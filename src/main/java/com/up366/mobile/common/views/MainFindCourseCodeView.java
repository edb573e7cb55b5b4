/*
 * Card for a course found by class code, showing the course name, the lecturer, a status text and
 * three organization rows with radio buttons. setData fills the widgets, clears every selection
 * and chooses between the organ chooser and a status label. The click listener keeps the three
 * radios and the Organ model flags in step, so getData returns the data with the user's choice
 * marked as checked. The organ list must hold at least three entries, and setData must run before
 * any row or radio is tapped.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.main.FindCourseCodeData;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MainFindCourseCodeView extends LinearLayout {

    @ViewInject(R.id.class_code_class_name)
    private TextView courseName;
    @ViewInject(R.id.class_code_teacher_text_view)
    private TextView teacherTextView;
    @ViewInject(R.id.class_code_status)
    private TextView statusTx;
    @ViewInject(R.id.class_code_join_btn)
    private Button joinBtn;
    @ViewInject(R.id.class_organ_item_ll)
    private LinearLayout organLL;
    @ViewInject(R.id.class_organ_item_one_ll)
    private LinearLayout organOneLL;
    @ViewInject(R.id.class_organ_item_one_rb)
    private RadioButton organOneRb;
    @ViewInject(R.id.class_organ_item_one_content)
    private TextView organOneTv;
    @ViewInject(R.id.class_organ_item_two_ll)
    private LinearLayout organTwoLL;
    @ViewInject(R.id.class_organ_item_two_rb)
    private RadioButton organTwoRb;
    @ViewInject(R.id.class_organ_item_two_content)
    private TextView organTwoTv;
    @ViewInject(R.id.class_organ_item_three_ll)
    private LinearLayout organThreeLL;
    @ViewInject(R.id.class_organ_item_three_rb)
    private RadioButton organThreeRb;
    @ViewInject(R.id.class_organ_item_three_content)
    private TextView organThreeTv;
    private FindCourseCodeData findCourseCodeData;

    public MainFindCourseCodeView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public MainFindCourseCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public MainFindCourseCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.main_find_course_code_view_layout, this);
        // Injection must follow inflation, because the annotated fields are looked up in the
        // inflated layout.
        ViewUtils.inject(this);

        // Each row and its radio share this listener; the view id decides which of the three
        // organs is chosen.
        View.OnClickListener organListener = v -> {
            List<FindCourseCodeData.Organ> organList = findCourseCodeData.getOrganList();
            // All model flags are cleared first, so at most one Organ is checked after the switch.
            organList.get(0).setChecked(false);
            organList.get(1).setChecked(false);
            organList.get(2).setChecked(false);

            // Tapping a row or its radio gives the same result; each radio is set explicitly so
            // only one of the three shows as checked.
            switch (v.getId()) {
                case R.id.class_organ_item_one_ll:
                case R.id.class_organ_item_one_rb:
                    organOneRb.setChecked(true);
                    organTwoRb.setChecked(false);
                    organThreeRb.setChecked(false);
                    organList.get(0).setChecked(true);
                    break;
                case R.id.class_organ_item_two_ll:
                case R.id.class_organ_item_two_rb:
                    organOneRb.setChecked(false);
                    organTwoRb.setChecked(true);
                    organThreeRb.setChecked(false);
                    organList.get(1).setChecked(true);
                    break;
                case R.id.class_organ_item_three_ll:
                case R.id.class_organ_item_three_rb:
                    organOneRb.setChecked(false);
                    organTwoRb.setChecked(false);
                    organThreeRb.setChecked(true);
                    organList.get(2).setChecked(true);
                    break;
            }
        };

        organOneRb.setOnClickListener(organListener);
        organTwoRb.setOnClickListener(organListener);
        organThreeRb.setOnClickListener(organListener);
        organOneLL.setOnClickListener(organListener);
        organTwoLL.setOnClickListener(organListener);
        organThreeLL.setOnClickListener(organListener);
    }

    public void setData(FindCourseCodeData findCourseCodeData) {
        this.findCourseCodeData = findCourseCodeData;
        courseName.setText(findCourseCodeData.getCourseName());
        teacherTextView.setText(String.format("主讲:%s", findCourseCodeData.getLecturerName()));
        List<FindCourseCodeData.Organ> organList = findCourseCodeData.getOrganList();
        // Both the model flags and the radios are reset, so a new course never inherits the
        // previous selection.
        organList.get(0).setChecked(false);
        organList.get(1).setChecked(false);
        organList.get(2).setChecked(false);
        organOneRb.setChecked(false);
        organTwoRb.setChecked(false);
        organThreeRb.setChecked(false);
        // Only the first three organs are shown. Further entries are ignored, and a list with
        // fewer than three throws IndexOutOfBoundsException.
        organOneTv.setText(organList.get(0).getOrganName());
        organTwoTv.setText(organList.get(1).getOrganName());
        organThreeTv.setText(organList.get(2).getOrganName());

        // Status 1 with approve status 0 shows the organ chooser. Approve status 1 shows the
        // pending label and 2 shows the joined label, and both hide the chooser. Status 2 shows
        // the ended label. Other values change no visibility, so the view keeps what the previous
        // setData left.
        if (findCourseCodeData.getStatus() == 1) {
            switch (findCourseCodeData.getApproveStatus()) {
                case 0:
                    ViewUtil.gone(statusTx);
                    ViewUtil.visible(organLL);
                    break;
                case 1:
                    ViewUtil.gone(organLL);
                    statusTx.setVisibility(VISIBLE);
                    statusTx.setText("审核中");
                    break;
                case 2:
                    ViewUtil.gone(organLL);
                    statusTx.setVisibility(VISIBLE);
                    statusTx.setText("已加入");
                    break;
            }
        } else if (findCourseCodeData.getStatus() == 2) {
            ViewUtil.gone(organLL);
            statusTx.setVisibility(VISIBLE);
            statusTx.setText("已结束");
        }
    }

    /**
     * Returns the last data passed to setData, with the Organ checked flags updated by taps.
     */
    public FindCourseCodeData getData() {
        return findCourseCodeData;
    }
}
