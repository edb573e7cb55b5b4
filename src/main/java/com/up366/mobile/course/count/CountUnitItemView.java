/*
 * One unit row in the unit statistics list, inflated from count_unit_item_view with views injected
 * by ViewUtils. setData shows the long and short names, the score text, the percentage and the
 * time spent on the unit.
 */
package com.up366.mobile.course.count;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.course.count.model.CourseCountUnitScore;

import org.xutils.view.annotation.ViewInject;

class CountUnitItemView extends LinearLayout {

    @ViewInject(R.id.unit_name_type1)
    private TextView nameType1;

    @ViewInject(R.id.unit_name_type2)
    private TextView nameType2;

    @ViewInject(R.id.unit_score)
    private TextView unitScore;

    @ViewInject(R.id.unit_time)
    private TextView unitTime;

    @ViewInject(R.id.unit_progress)
    private TextView unitProgress;

    private final Context context;

    public CountUnitItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CountUnitItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CountUnitItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.count_unit_item_view, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Overrides the width assigned by the RecyclerView so the row fills the list;
        // requestLayout applies it.
        this.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setData(CourseCountUnitScore data) {
        nameType1.setText(data.getLongName());
        nameType2.setText(data.getName());
        if (data.getScore() == data.getScore()) {
            unitScore.setText(data.getScoreStr());
        } else {
            unitScore.setText(data.getScoreStr());
        }
        // The percentage string has no sign, so "%" is appended.
        unitProgress.setText(data.getPercentStr()+"%");
        // The model's time is in seconds and is turned into a readable span by TimeUtilsApp.
        unitTime.setText(TimeUtilsApp.seconds2FitTimeSpan(data.getSeconds()));
    }
}
