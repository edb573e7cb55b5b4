/*
 * Header row of the unit statistics list. It shows the unit name and a sentence stating the unit's
 * percentage weight in the courseware, filled from the two-string array CountUnitActivity builds.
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

import org.xutils.view.annotation.ViewInject;

class CountUnitListHeaderView extends LinearLayout {

    @ViewInject(R.id.unit_title)
    private TextView typeName;

    @ViewInject(R.id.unit_weight)
    private TextView knowledgeName;

    private final Context context;

    public CountUnitListHeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CountUnitListHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CountUnitListHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.count_unit_list_header, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * Needs an array of at least two strings: index 0 is the name and index 1 the already
     * formatted weight. Example: weight 25.0 arrives as "25" and shows "本单元占课件25%权重".
     */
    public void setData(String[] data) {
        typeName.setText(data[0]);
        knowledgeName.setText("本单元占课件"+data[1]+"%权重");
    }
}
